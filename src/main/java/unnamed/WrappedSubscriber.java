/*
 * Base class that holds one wrapped object, fixed at construction.
 */
package unnamed;

public abstract class WrappedSubscriber extends WrapperBase {
    final Object wrapped;

    protected WrappedSubscriber(Object obj) {
        this.wrapped = obj;
    }
}
