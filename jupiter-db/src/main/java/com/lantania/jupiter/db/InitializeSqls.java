/*
 * Holds several InitializeSql annotations for a class or method, kept for reading at run time.
 */
package com.lantania.jupiter.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InitializeSqls {
    InitializeSql[] value();
}
