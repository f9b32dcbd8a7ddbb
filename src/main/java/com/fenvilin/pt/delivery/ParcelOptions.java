/*
 * Annotation for types that carries a name, three flags and field ids, all defaulting to empty or
 * false. With SOURCE retention the compiler discards it, so it cannot be read at runtime.
 */
package com.fenvilin.pt.delivery;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
@LibraryRestriction(GroupName = LibraryRestriction.RestrictScope.LIBRARY_GROUP)
public @interface ParcelOptions {

    String name() default "";

    boolean optional() default false;

    boolean writeOnly() default false;

    boolean readOnly() default false;

    int[] fieldIds() default {};
}
