package unnamed

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The render tasks a RenderViewController holds back until its render thread can take them; safe
 * to fill from the UI thread while the render thread drains it.
 */
class PendingQueue : ConcurrentLinkedQueue<Runnable>()
