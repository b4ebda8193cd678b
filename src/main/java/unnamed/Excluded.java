package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that is left out of the JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Excluded {}
