/*
 * Runtime-retained annotation for methods and fields that carries optional name and defaultValue
 * strings, readable through reflection.
 */
package com.jalnonix.app.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注解
 * 
 */
@Target(value = { ElementType.METHOD, ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface XField {
	// 注解的属性
	public String name() default "";

	public String defaultValue() default "";
}
