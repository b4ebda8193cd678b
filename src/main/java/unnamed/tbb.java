package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or field that the sticker tool edits.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface tbb {}
