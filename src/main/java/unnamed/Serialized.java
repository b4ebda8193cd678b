package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.linecorp.kale.android.common.tool.ClassType;

/**
 * Marks a class or field that is serialized with its sticker.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Serialized {
    ClassType classType() default ClassType.AUTO;
}
