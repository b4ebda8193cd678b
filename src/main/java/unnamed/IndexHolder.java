package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the int field that holds the selected index of a list marked IndexedField.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IndexHolder {
}
