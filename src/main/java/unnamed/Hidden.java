package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that is left out of the JSON and the tool.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Hidden {}
