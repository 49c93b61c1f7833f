/*
 * Exposes a named test database's settings and its JDBC connection.
 */
package com.lantania.jupiter.db;

import java.sql.Connection;

public interface DatabaseTestConnection {
    String getName();

    DatabaseConnectionConfig getConfig();

    Connection getConnection();
}
