package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * On a class: its fields are left out of the JSON unless marked IncludeField. On a field: it is left out.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeByDefault {}
