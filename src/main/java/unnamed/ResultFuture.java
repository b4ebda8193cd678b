package unnamed;

import java.util.concurrent.Future;

/**
 * Both a Future and a ResultTarget for the same result type R.
 */
public interface ResultFuture<R> extends Future<R>, ResultTarget<R> {}
