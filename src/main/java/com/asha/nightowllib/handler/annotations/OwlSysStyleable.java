package com.asha.nightowllib.handler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Attribute name as a string, for example "textAppearance" as ButtonHandler and TextViewHandler
 * use.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OwlSysStyleable {
    /**
     * @return styleable name : ex : android:Widget attr id 的变量名，比如 "textAppearance" 代表 android:Widget.textAppearance
     */
    String value();
}
