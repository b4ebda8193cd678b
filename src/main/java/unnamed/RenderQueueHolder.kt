/*
 * Pairs an ImageEditRenderer with a private SingleQueue typed to that renderer.
 */
package unnamed

import com.linecorp.kuru.utils.SingleQueue

class RenderQueueHolder(private val renderer:ImageEditRenderer) {
    private val queue = SingleQueue<ImageEditRenderer>()
}
