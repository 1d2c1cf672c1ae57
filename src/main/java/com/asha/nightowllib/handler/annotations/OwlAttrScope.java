/*
 * Type annotation carrying one int, documented as a resource id, kept at runtime for reflection.
 */
package com.asha.nightowllib.handler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OwlAttrScope {
    /**
     * @return res id
     */
    int value();
}
