/*
 * A ClassCastException subtype that carries only an optional message, which may be null.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public class TypedCastException extends ClassCastException {
    public TypedCastException(@Nullable String message) {
        super(message);
    }
}
