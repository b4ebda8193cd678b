/*
 * Holds one shared zero-length Continuation array that can be reused wherever an empty array is
 * needed.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class Continuations {
    public static final Continuation[] EMPTY = new Continuation[0];
}
