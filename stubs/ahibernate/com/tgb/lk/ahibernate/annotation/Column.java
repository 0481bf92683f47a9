/*
 * Stand-in for the AHibernate ORM, which no registry serves: a field stored in a column. Type
 * "Integer" or "Long" makes an integer column, anything else a text column.
 */
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type() default "";
}
