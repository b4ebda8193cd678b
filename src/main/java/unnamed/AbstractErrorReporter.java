/*
 * Base class whose display conversion always returns null and whose deprecated error report
 * ignores its argument.
 */
package unnamed;

public abstract class AbstractErrorReporter
{
    public final String toDisplayString(Object value) {
        return null;
    }

    @Deprecated
    public void reportError(Throwable throwable) {
    }
}
