/*
 * JUnit extension that gives every test class its own JDBC connection. beforeAll opens it from the
 * class's DatabaseTest settings, stores it in the class-level store and runs class-level
 * InitializeSql scripts; beforeEach runs the method's scripts on that same connection; afterAll
 * closes it. DatabaseTestConnection parameters receive the stored connection, and other types go
 * to the first DatabaseConnectionAdapter found through ServiceLoader that accepts them. beforeAll
 * has to run before the other callbacks and parameter lookups, because they all read the
 * connection from the store and fail when it is missing.
 */
package com.lantania.jupiter.db;

import java.lang.reflect.AnnotatedElement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ServiceLoader;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.api.extension.ParameterResolver;

/**
 * Opens one connection per test class, runs its InitializeSql scripts and fills
 * DatabaseTestConnection parameters, and others through the DatabaseConnectionAdapter services.
 */
public class DatabaseTestExtension implements BeforeAllCallback, BeforeEachCallback, AfterAllCallback,
        ParameterResolver {
    private static final ExtensionContext.Namespace NAMESPACE =
            ExtensionContext.Namespace.create(DatabaseTestExtension.class);
    private static final String CONNECTION_KEY = "connection";

    @Override
    public void beforeAll(final ExtensionContext context) throws Exception {
        final var testClass = context.getRequiredTestClass();
        // The test class must carry DatabaseTest, or this is null and the next line fails.
        final var annotation = testClass.getAnnotation(DatabaseTest.class);
        final var config = new DatabaseConnectionConfig(annotation.url(), annotation.user(), annotation.password());
        final var connection = DriverManager.getConnection(config.getUrl(), config.getUser(), config.getPassword());
        // The stored value is not a CloseableResource, so the store never closes it; closing it is
        // afterAll's job.
        context.getStore(NAMESPACE).put(CONNECTION_KEY, new OpenConnection(testClass.getName(), config, connection));
        runScripts(connection, testClass, testClass);
    }

    @Override
    public void beforeEach(final ExtensionContext context) throws Exception {
        // Store lookups from a method context fall back to the class context, which is how this
        // finds the connection stored in beforeAll.
        runScripts(connection(context).getConnection(), context.getRequiredTestClass(),
                context.getRequiredTestMethod());
    }

    @Override
    public void afterAll(final ExtensionContext context) throws Exception {
        connection(context).getConnection().close();
    }

    @Override
    public boolean supportsParameter(final ParameterContext parameterContext,
                                     final ExtensionContext extensionContext) {
        // Adapters are looked up afresh on every call, here and again in resolveParameter.
        return parameterContext.getParameter().getType() == DatabaseTestConnection.class
                || adapterFor(parameterContext, extensionContext) != null;
    }

    @Override
    public Object resolveParameter(final ParameterContext parameterContext,
                                   final ExtensionContext extensionContext) {
        final var connection = connection(extensionContext);
        if (parameterContext.getParameter().getType() == DatabaseTestConnection.class) {
            return connection;
        }
        // Not null here, because JUnit calls resolveParameter only after supportsParameter
        // returned true.
        return adapterFor(parameterContext, extensionContext)
                .resolveParameter(connection, parameterContext, extensionContext);
    }

    /**
     * Runs the InitializeSql scripts on the element, each script's whole text through one Statement.
     */
    static void runScripts(final Connection connection, final Class<?> testClass, final AnnotatedElement element)
            throws SQLException {
        for (final var script : AnnotationUtil.getAnnotations(element, InitializeSql.class).toList()) {
            // Paths are resolved against testClass even when element is a method or another class;
            // a missing resource fails with its name in the message, and scripts before it have
            // already run.
            final var sql = ResourceUtil.loadTextResource(testClass, script.value())
                    .orElseThrow(() -> new IllegalStateException("SQL resource not found: " + script.value()));
            // The whole script goes in one execute call, so a script holding several statements
            // works only where the driver accepts them together.
            try (final var statement = connection.createStatement()) {
                statement.execute(sql);
            }
        }
    }

    private static DatabaseTestConnection connection(final ExtensionContext context) {
        return ExtensionStoreUtils.get(context.getStore(NAMESPACE), CONNECTION_KEY, DatabaseTestConnection.class)
                .orElseThrow();
    }

    private static DatabaseConnectionAdapter adapterFor(final ParameterContext parameterContext,
                                                        final ExtensionContext extensionContext) {
        // Adapters come from the classpath's service registrations; the first one in ServiceLoader
        // order that accepts the parameter wins.
        for (final var adapter : ServiceLoader.load(DatabaseConnectionAdapter.class)) {
            if (adapter.supportsParameter(parameterContext, extensionContext)) {
                return adapter;
            }
        }
        // Null means no adapter accepts the parameter, which supportsParameter reports as
        // unsupported.
        return null;
    }

    /**
     * Carries the test class name with the settings and the open connection.
     */
    private static final class OpenConnection implements DatabaseTestConnection {
        private final String name;
        private final DatabaseConnectionConfig config;
        private final Connection connection;

        OpenConnection(final String name, final DatabaseConnectionConfig config, final Connection connection) {
            this.name = name;
            this.config = config;
            this.connection = connection;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public DatabaseConnectionConfig getConfig() {
            return config;
        }

        @Override
        public Connection getConnection() {
            return connection;
        }
    }
}
