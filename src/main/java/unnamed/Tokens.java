/*
 * Holds one shared kotlinx coroutines Symbol named RESUME_TOKEN as a constant.
 */
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public abstract class Tokens {
    public static final Symbol resumeToken = new Symbol("RESUME_TOKEN");
}
