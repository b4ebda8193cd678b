/*
 * Marker annotation for fields and types, retained at runtime so reflection can detect it.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Exclude {
}
