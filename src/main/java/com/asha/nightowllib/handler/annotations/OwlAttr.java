/*
 * Field annotation naming an IOwlPaint implementation class, kept at runtime so reflection can
 * read which paint a field uses.
 */
package com.asha.nightowllib.handler.annotations;

import com.asha.nightowllib.paint.IOwlPaint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OwlAttr {

    /**
     * The class of paint
     */
    Class<? extends IOwlPaint> value();

}
