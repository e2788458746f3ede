/*
 * Its empty @Target allows it only as an element of another annotation, such as Binding.
 */
package com.baidu.mapframework.util.acd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视图 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Id {
    int value();
}
