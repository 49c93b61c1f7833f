/*
 * Checks that a DSLContext parameter sees its writes while the test runs, including writes from a
 * nested jOOQ transaction, and that all of them are gone once the class finishes.
 */
package com.lantania.jupiter.db.jooq;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.lantania.jupiter.db.DatabaseTest;
import com.lantania.jupiter.db.DatabaseTestConnection;
import com.lantania.jupiter.db.InitializeSql;

@DatabaseTest(url = "jdbc:h2:mem:jooq_adapter_test")
@InitializeSql("schema.sql")
class JooqDatabaseConnectionAdapterTest {
    @Test
    void insertsRowsThatAreThereDuringTheTest(final DSLContext dsl) {
        dsl.execute("insert into item(name) values (?)", "outer");
        // Runs inside the outer transaction opened by the adapter, so the count below is 2: the
        // outer row plus the nested one.
        dsl.transaction(nested -> nested.dsl().execute("insert into item(name) values (?)", "nested"));
        assertEquals(2, dsl.fetchCount(DSL.table("item")));
    }

    /**
     * Runs after the method's extension context has closed and rolled back, and reads through the
     * raw connection with no adapter transaction of its own.
     */
    @AfterAll
    static void rowsAreRolledBackAfterTheTest(final DatabaseTestConnection database) {
        assertEquals(0, DSL.using(database.getConnection()).fetchCount(DSL.table("item")));
    }
}
