package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.linecorp.kale.android.common.tool.ClassType;

/**
 * Marks a class or field that is written to and read from the sticker JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Exposed {
    ClassType classType() default ClassType.AUTO;
}
