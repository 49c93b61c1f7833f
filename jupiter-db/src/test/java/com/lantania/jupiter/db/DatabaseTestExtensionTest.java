/*
 * Checks against an in-memory H2 database that class and method scripts run on the connection
 * handed to the test, and that a missing script fails with its resource name.
 */
package com.lantania.jupiter.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

@DatabaseTest(url = "jdbc:h2:mem:db_extension_test")
@InitializeSql("schema.sql")
class DatabaseTestExtensionTest {
    /**
     * The same insert script is named twice, once relative to the package and once by absolute
     * path, and both runs count toward the total asserted below.
     */
    @Test
    @InitializeSql("insert.sql")
    @InitializeSql("/com/lantania/jupiter/db/insert.sql")
    void runsClassAndMethodScriptsOnTheConnection(final DatabaseTestConnection database) throws SQLException {
        try (final var statement = database.getConnection().createStatement();
             final var result = statement.executeQuery("select count(*) from item")) {
            result.next();
            assertEquals(3, result.getInt(1));
        }
    }

    @Test
    void missingScriptNamesTheResource(final DatabaseTestConnection database) {
        // Calls runScripts directly, with this test class for resource lookup and MissingScript as
        // the annotated element.
        final var error = assertThrows(IllegalStateException.class, () -> DatabaseTestExtension.runScripts(
                database.getConnection(), getClass(), MissingScript.class));
        assertTrue(error.getMessage().contains("missing.sql"));
    }

    /**
     * Not a test; it only carries an annotation that names a resource that is not there.
     */
    @InitializeSql("missing.sql")
    static class MissingScript {
    }
}
