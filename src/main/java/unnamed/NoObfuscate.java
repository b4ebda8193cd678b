package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member whose name must stay as written, because native code or JSON finds it by name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NoObfuscate {}
