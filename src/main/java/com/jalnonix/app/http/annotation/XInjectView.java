/*
 * Runtime-retained, field-only annotation that carries a view id (-1 when omitted) plus the string
 * members click, longClick, Touch, focuschange and key.
 */
package com.jalnonix.app.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface XInjectView {

	int id() default -1;

	String click() default "";

	String longClick() default "";

	String Touch() default "";

	String focuschange() default "";

	String key() default "";
}
