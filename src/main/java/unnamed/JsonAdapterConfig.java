/*
 * Annotation kept at runtime, so generateAdapter can be read through reflection.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonAdapterConfig {

    boolean generateAdapter();
}
