/*
 * Runtime-retained annotation for fields, parameters and methods that carries an integer sortFlag,
 * which is 0 when omitted.
 */
package com.jalnonix.app.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 排序注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface XCompareAnnotation {
	int sortFlag() default 0;
}
