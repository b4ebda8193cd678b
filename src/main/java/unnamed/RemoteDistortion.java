package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a face distortion type whose settings come from a downloaded JSON file.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteDistortion {
}
