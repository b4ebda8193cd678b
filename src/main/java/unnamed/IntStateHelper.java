/*
 * Each public method forwards to a private helper that calls getIntValue or setIntValue on the
 * state as is, without checks.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;

/**
 * Static helpers to read and write a MutableIntState.
 */
public interface IntStateHelper {
    /**
     * Reading during composition subscribes the caller to later changes of the state.
     */
    public static int getIntState(MutableIntState state) {
        return loadIntValue(state);
    }

    public static void setIntState(MutableIntState state, int newValue) {
        storeIntValue(state, newValue);
    }

    /**
     * Reads the current value of the state.
     */
    private static int loadIntValue(MutableIntState state) {
        return state.getIntValue();
    }

    /**
     * Writes a new value to the state.
     */
    private static void storeIntValue(MutableIntState state, int value) {
        state.setIntValue(value);
    }
}
