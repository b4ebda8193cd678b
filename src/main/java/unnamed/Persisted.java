package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or field that is kept when a downloaded sticker is stored.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Persisted {
}
