/*
 * Holds the shared state of a video player: a context, an output Surface, a listener and a
 * PlayerState that starts as NONE. Subclasses change the state only through setState, which tells
 * the listener on the Android main thread, and only when the value really changes. The query
 * methods group states into idle, started, paused and active, and a player can be idle and active
 * at once, for example in INIT.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.linecorp.sodacam.android.player.PlayerState;

public abstract class BasePlayer {

    protected Surface surface;
    private Context context;
    private PlayerState state = PlayerState.NONE;
    protected PlayerListener listener;

    public BasePlayer(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    public boolean isIdle() {
        switch (state) {
            case NONE:
            case INIT:
            case CLOSED:
            case STOPPED:
                return true;
        }

        return false;
    }

    public boolean isStarted() {
        return state == PlayerState.STARTED;
    }

    /**
     * Only CLOSED, END and ERROR count as inactive, so NONE, INIT and STOPPED are still active
     * here.
     */
    public boolean isActive() {
        return state != PlayerState.CLOSED && state != PlayerState.END && state != PlayerState.ERROR;
    }

    /**
     * Runs the task inline and returns true when already on the main thread; otherwise it posts
     * the task to a new main-looper Handler and returns false, so false means null input or a
     * deferred run, not a failure.
     */
    protected boolean runOnMainThread(Runnable runnable) {
        if(runnable == null){
            return false;
        }

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
            return true;
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }

        return false;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }


    protected final void setState(PlayerState state) {
        // Setting the current state again does nothing, so the listener gets one callback per real
        // transition.
        if (this.state != state) {
            this.state = state;

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, not when the state changed, so
                    // a listener replaced or cleared in between decides who is told.
                    PlayerListener listener = BasePlayer.this.listener;
                    if (listener != null) {
                        listener.onStateChanged(state);
                    }
                }
            });
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public interface PlayerListener {
        void onStateChanged(PlayerState state);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onError();
        default void onRenderedFirstFrame() {}
    }
}
