package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that is left out when a downloaded sticker is stored.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NotPersisted {
}
