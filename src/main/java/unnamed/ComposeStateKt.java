/*
 * Reads a Compose State's value and casts it to a Kotlin Function1; getStateFunction only
 * delegates.
 */
package unnamed;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;

public abstract class ComposeStateKt {
    public static final Function1 getStateFunction(State state) {
        return readStateFunction(state);
    }

    private static final Function1 readStateFunction(State state) {
        return (Function1) state.getValue();
    }
}
