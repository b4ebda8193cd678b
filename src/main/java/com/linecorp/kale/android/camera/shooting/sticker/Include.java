/*
 * Field marker kept at runtime so GsonExclusionStrategy can read it by reflection. It keeps a
 * field inside an Exclude-marked class.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Include {
}
