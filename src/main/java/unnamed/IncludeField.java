package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that is written out in a class marked ExcludeByDefault.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IncludeField {}
