/*
 * Runtime-retained annotation for fields, parameters and methods that carries a resource id, which
 * is -1 when omitted.
 */
package com.jalnonix.app.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface XInjectResource {

	int id() default -1;
}
