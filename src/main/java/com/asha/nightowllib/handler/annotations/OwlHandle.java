/*
 * Marks a skin handler with the view classes it serves; owlRegisterHandler reads it by reflection,
 * which is why it has runtime retention.
 */
package com.asha.nightowllib.handler.annotations;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The view classes that the annotated handler skins; subclasses without a handler of their own
 * use it too.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OwlHandle {
    /**
     * Every listed class maps to the same handler instance, and listing a class that is already
     * mapped replaces its handler.
     */
    Class<? extends View>[] value();
}
