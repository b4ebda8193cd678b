package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a sticker field whose value the server sets.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerFlag {
}
