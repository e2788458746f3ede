/*
 * Retained at runtime so ActionBinding can read it with Method.getAnnotation; it can be placed
 * only on methods.
 */
package com.baidu.mapframework.util.acd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在 Binder 的方法上：这些 id 的视图被点击时调用该方法（参数为被点的视图）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Binding {
    Id[] value();
}
