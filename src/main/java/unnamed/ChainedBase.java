/*
 * Abstract subclass of ThrowableUtilsKt that declares no members of its own.
 */
package unnamed;

public abstract class ChainedBase extends ThrowableUtilsKt {
}
