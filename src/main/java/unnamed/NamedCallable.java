package unnamed;

import org.jetbrains.annotations.NotNull;

public interface NamedCallable<R> extends Annotated {
    @NotNull
    String getName();

    /**
     * Arguments arrive as one Object array, and the result is typed R.
     */
    R call(@NotNull Object... objArr);
}
