package com.asha.nightowllib.handler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class names of the views handled by the annotated handler.
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OwlHandleClzName {
    /**
     * Plain strings, so a misspelled class name is not caught at compile time.
     */
    String[] value();
}
