/*
 * Immutable holder for the url, user and password that the extension passes to DriverManager and
 * exposes through DatabaseTestConnection.getConfig.
 */
package com.lantania.jupiter.db;

/**
 * The url, user and password given by a DatabaseTest.
 */
public final class DatabaseConnectionConfig {
    private final String url;
    private final String user;
    private final String password;

    /**
     * No values are checked here; they reach DriverManager as given.
     */
    public DatabaseConnectionConfig(final String url, final String user, final String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
