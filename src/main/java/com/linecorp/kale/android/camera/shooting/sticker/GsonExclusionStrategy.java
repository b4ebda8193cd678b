/*
 * Decides which fields Gson skips, using the Exclude and Include annotations. It never skips a
 * whole class.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

public class GsonExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        // If the class is marked Exclude, every field is skipped unless it is marked Include.
        // Otherwise only fields marked Exclude are skipped.
        Annotation annotation = field.getDeclaringClass().getAnnotation(Exclude.class);
        if(annotation != null) {
            return field.getAnnotation(Include.class) == null;
        } else {
            return field.getAnnotation(Exclude.class) != null;
        }
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
