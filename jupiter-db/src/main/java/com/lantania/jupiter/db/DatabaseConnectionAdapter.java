/*
 * Lets a plug-in turn a test database connection into a test-method parameter: supportsParameter
 * decides whether a parameter is handled, and resolveParameter builds its value from the given
 * connection.
 */
package com.lantania.jupiter.db;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.api.extension.ParameterResolutionException;

public interface DatabaseConnectionAdapter {
    boolean supportsParameter(final ParameterContext parameterContext,
                              final ExtensionContext extensionContext) throws ParameterResolutionException;

    Object resolveParameter(final DatabaseTestConnection databaseConnection,
                            final ParameterContext parameterContext,
                            final ExtensionContext extensionContext) throws ParameterResolutionException;
}
