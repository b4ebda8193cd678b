/*
 * A Gson exclusion rule that never skips a class and decides each field from annotations.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class AnnotationExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class cls) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        // Inside a class marked ExcludeByDefault, every field is skipped unless it carries
        // IncludeField. In other classes, only fields that are themselves marked ExcludeByDefault
        // are skipped.
        if (fieldAttributes.getDeclaringClass().getAnnotation(ExcludeByDefault.class) != null) {
            return fieldAttributes.getAnnotation(IncludeField.class) == null;
        } else {
            return fieldAttributes.getAnnotation(ExcludeByDefault.class) != null;
        }
    }
}
