package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field that the sticker tool leaves alone.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ToolIgnore {}
