package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.linecorp.kale.android.common.tool.ClassType;

/**
 * Marks a class or field that the sticker tool edits.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ToolField {
    ClassType classType() default ClassType.AUTO;
}
