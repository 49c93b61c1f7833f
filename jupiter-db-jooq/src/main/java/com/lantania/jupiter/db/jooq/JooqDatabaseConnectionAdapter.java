/*
 * Lets test methods take a jOOQ DSLContext that works on the shared test connection inside its own
 * transaction. resolveParameter builds the context with the dialect read from the connection and
 * begins a transaction through the configuration's transaction provider. It then registers a
 * closeable resource in the extension store that rolls this transaction back when that extension
 * context is closed, so everything the test wrote through the context is undone.
 */
package com.lantania.jupiter.db.jooq;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.jooq.tools.jdbc.JDBCUtils;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ParameterContext;

import com.lantania.jupiter.db.DatabaseConnectionAdapter;
import com.lantania.jupiter.db.DatabaseTestConnection;

/**
 * Fills DSLContext parameters on the test's connection, inside a transaction that is rolled back
 * when the test method ends.
 */
public class JooqDatabaseConnectionAdapter implements DatabaseConnectionAdapter {
    /**
     * Keeps the rollback entries apart from store entries of other extensions.
     */
    private static final ExtensionContext.Namespace NAMESPACE =
            ExtensionContext.Namespace.create(JooqDatabaseConnectionAdapter.class);

    @Override
    public boolean supportsParameter(final ParameterContext parameterContext,
                                     final ExtensionContext extensionContext) {
        return parameterContext.getParameter().getType() == DSLContext.class;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Object resolveParameter(final DatabaseTestConnection databaseConnection,
                                   final ParameterContext parameterContext,
                                   final ExtensionContext extensionContext) {
        final var connection = databaseConnection.getConnection();
        final var dsl = DSL.using(connection, JDBCUtils.dialect(connection));
        final var transactionProvider = dsl.configuration().transactionProvider();
        // A new context per call is both what begin and rollback act on and the store key, so each
        // resolved parameter gets its own store entry.
        final var transactionContext = new DefaultTransactionContext(dsl);
        transactionProvider.begin(transactionContext);
        extensionContext.getStore(NAMESPACE).put(transactionContext,
                (ExtensionContext.Store.CloseableResource) () -> transactionProvider.rollback(transactionContext));
        return dsl;
    }
}
