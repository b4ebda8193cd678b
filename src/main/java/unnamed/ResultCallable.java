/*
 * Raw Callable whose call method is narrowed to declare no checked exceptions.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface ResultCallable extends Callable {
    @Override
    Object call();
}
