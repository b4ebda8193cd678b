/*
 * RxJava queue that can also be asked for operator fusion with a mode flag.
 */
package unnamed;

import io.reactivex.internal.fuseable.SimpleQueue;

public interface FusionRequestHandler extends SimpleQueue {

  int requestFusion(int mode);
}
