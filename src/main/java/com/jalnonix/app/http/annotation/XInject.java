/*
 * Runtime-retained annotation for fields, parameters and methods whose optional flag is false
 * unless set, readable through reflection.
 */
package com.jalnonix.app.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface XInject {
	boolean optional() default false;

}
