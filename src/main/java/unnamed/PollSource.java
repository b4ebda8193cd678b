/*
 * Narrows TaskQueue so that poll returns the element type T.
 */
package unnamed;

public interface PollSource<T> extends TaskQueue<T> {
    @Override
    T poll();
}
