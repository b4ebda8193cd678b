/*
 * RxJava SimpleQueue that also negotiates a fusion mode through requestFusion.
 */
package unnamed;

import io.reactivex.internal.fuseable.SimpleQueue;

public interface FusionSupport extends SimpleQueue {
    int requestFusion(int mode);
}
