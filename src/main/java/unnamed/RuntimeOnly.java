package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that holds only runtime state and is not written out.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeOnly {}
