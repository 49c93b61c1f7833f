package com.lantania.jupiter.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an SQL script resource to run before the annotated test class or method; relative to the
 * test class's package unless it starts with "/".
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(InitializeSqls.class)
public @interface InitializeSql {
    String value();
}
