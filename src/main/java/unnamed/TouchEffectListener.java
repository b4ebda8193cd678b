package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for a button: the view dims to half opacity while pressed and comes back on
 * release or cancel. It never consumes the touch, so clicks still arrive.
 */
public final class TouchEffectListener implements View.OnTouchListener {
    public static final TouchEffectListener INSTANCE = new TouchEffectListener();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
