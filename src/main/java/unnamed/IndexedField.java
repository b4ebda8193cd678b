package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a list field whose selected element is chosen by another field.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IndexedField {
    /** Name of the int field that holds the selected index into this list. */
    String indexField();
}
