/*
 * Base for players that tracks a PlayerState and exposes checks on it, plus a surface and listener
 * for subclasses. Subclasses report transitions through updateState, which dispatches a
 * StateChangeRunnable on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public abstract class PlayerBase {
    static TaggedLogger LOG = LoggerFactory.logger;
    private Context context;
    protected Listener listener;
    private PlayerState state = PlayerState.NONE;
    protected Surface surface;

    public interface Listener {
        void onError();

        void onStateChanged(PlayerState playerState);

        void onVideoSizeChanged(int width, int height, int rotation, float pixelRatio);
    }

    protected Context getContext() {
        return this.context;
    }

    public PlayerBase(Context ctx) {
        this.context = ctx;
    }

    public PlayerState getState() {
        return this.state;
    }

    public boolean isActive() {
        // Any state other than CLOSED, END or ERROR counts as active.
        return (this.state == PlayerState.CLOSED || this.state == PlayerState.END || this.state == PlayerState.ERROR) ? false : true;
    }

    public boolean isPlayable() {
        int ordinal = this.state.ordinal();
        // Depends on the PlayerState ordinal positions 0, 1, 11 and 12, so reordering or inserting
        // constants in that enum changes the result.
        return ordinal == 0 || ordinal == 1 || ordinal == 11 || ordinal == 12;
    }

    public boolean isStarted() {
        return this.state == PlayerState.STARTED;
    }

    public boolean isPaused() {
        return this.state == PlayerState.PAUSED;
    }

    public void setSurface(Surface surf) {
        this.surface = surf;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Repeating the current state is ignored, so no duplicate dispatch happens. The field is
     * updated before dispatch, so getState already returns the new value. On the main thread the
     * runnable runs at once; from any other thread it is posted and runs later.
     */
    protected final void updateState(PlayerState state) {
        if (this.state != state) {
            this.state = state;
            Runnable stateChangeRunnable = new StateChangeRunnable(this, state);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                stateChangeRunnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(stateChangeRunnable);
            }
        }
    }
}
