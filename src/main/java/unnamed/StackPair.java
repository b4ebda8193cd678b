/*
 * Keeps a back stack and a forward stack; clear empties both, clearBackStack only the back one,
 * and the empty checks just skip clearing stacks already empty.
 */
package unnamed;

import java.util.Stack;

public final class StackPair {
    private final Stack forwardStack = new Stack();
    private final Stack backStack = new Stack();

    private final void clearForwardStack() {
        if (!forwardStack.empty()) {
            forwardStack.clear();
        }
    }

    public final void clear() {
        clearBackStack();
        clearForwardStack();
    }

    public final void clearBackStack() {
        if (!backStack.empty()) {
            backStack.clear();
        }
    }
}
