package unnamed;

import com.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

/**
 * Both a Future and a Glide Target for the same result type R.
 */
public interface ResultFuture<R> extends Future<R>, Target<R> {}
