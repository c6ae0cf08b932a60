/*
 * NetJsonParser reads this runtime-retained marker by reflection. An empty name makes the field's
 * own name the key, and an empty objClassName leaves an ArrayList field unfilled.
 */
package com.galnovik.toolkit.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public model field that NetJsonParser fills from the reply. name is the JSON key when it
 * differs from the field name; objClassName is the element class of an ArrayList field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NetJsonFiled {
    String name() default "";

    String objClassName() default "";
}
