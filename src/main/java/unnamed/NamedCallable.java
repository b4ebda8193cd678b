/*
 * Annotated element that reports a name and can be invoked with any number of arguments.
 */
package unnamed;

import kotlin.reflect.KAnnotatedElement;
import org.jetbrains.annotations.NotNull;

public interface NamedCallable<R> extends KAnnotatedElement {
    @NotNull
    String getName();

    R call(@NotNull Object... objArr);
}
