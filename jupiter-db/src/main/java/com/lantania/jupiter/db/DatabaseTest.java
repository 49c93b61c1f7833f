/*
 * Marks a test class for the database extension, which @ExtendWith registers, and carries the
 * connection URL, user and password.
 */
package com.lantania.jupiter.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.jupiter.api.extension.ExtendWith;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@ExtendWith(DatabaseTestExtension.class)
public @interface DatabaseTest {
    String url() default "";

    String user() default "";

    String password() default "";
}
