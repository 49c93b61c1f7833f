/*
 * Holds the state of one jOOQ transaction: the active Transaction, any failure cause and a mutable
 * key-value map. Configuration, settings and dialect queries go to the wrapped DSLContext.
 */
package com.lantania.jupiter.db.jooq;

import java.util.HashMap;
import java.util.Map;

import org.jooq.Configuration;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.Scope;
import org.jooq.Transaction;
import org.jooq.TransactionContext;
import org.jooq.conf.Settings;

class DefaultTransactionContext implements TransactionContext, Scope {
    /**
     * A per-context map; data(key, value) returns the value it replaced, or null if the key was
     * new.
     */
    private final Map<Object, Object> data = new HashMap<>();
    private final DSLContext dsl;
    /**
     * Holds any Throwable, but cause() returns it only when it is an Exception, so an Error reads
     * as null there and only causeThrowable() shows it.
     */
    private Throwable cause;
    private Transaction transaction;

    DefaultTransactionContext(DSLContext dsl) {
        this.dsl = dsl;
    }

    public Transaction transaction() {
        return transaction;
    }

    public TransactionContext transaction(final Transaction transaction) {
        this.transaction = transaction;
        return this;
    }

    public Exception cause() {
        return cause instanceof Exception ? (Exception)cause : null;
    }

    public Throwable causeThrowable() {
        return cause;
    }

    /**
     * Delegates so that both setters write the same field.
     */
    public TransactionContext cause(final Exception cause) {
        return causeThrowable(cause);
    }

    public TransactionContext causeThrowable(final Throwable cause) {
        this.cause = cause;
        return this;
    }

    public Configuration configuration() {
        return dsl.configuration();
    }

    public DSLContext dsl() {
        return dsl;
    }

    public Settings settings() {
        return dsl.settings();
    }

    public SQLDialect dialect() {
        return dsl.dialect();
    }

    public SQLDialect family() {
        return dsl.family();
    }

    public Map<Object, Object> data() {
        return data;
    }

    public Object data(Object key) {
        return data.get(key);
    }

    public Object data(Object key, Object value) {
        return data.put(key, value);
    }
}
