/*
 * Runs one auto-scroll step per animation frame. While the listener's scroller is non-null and
 * still computing, it calls access$3600 with scrollDistance and reposts the listener's
 * mScrollRunnable for the RecyclerView's next frame. Once the scroller is null or finished, it
 * stops reposting.
 */
package unnamed;

import android.support.v4.view.ViewCompat;

class ScrollRunner implements Runnable {
    final AutoScrollTouchListener listener;

    ScrollRunner(AutoScrollTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(this.listener.mScroller != null && this.listener.mScroller.computeScrollOffset()) {
            AutoScrollTouchListener touchListener = this.listener;
            AutoScrollTouchListener.access$3600(touchListener, this.listener.scrollDistance);
            ViewCompat.postOnAnimation(this.listener.mRecyclerView, this.listener.mScrollRunnable);
        }

    }
}
