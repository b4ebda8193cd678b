package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or field that is part of the scene configuration.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigField {}
