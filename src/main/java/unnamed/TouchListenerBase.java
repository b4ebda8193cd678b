package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that reports the start of each gesture through onTouchBegin and consumes nothing.
 */
public abstract class TouchListenerBase implements View.OnTouchListener {

    public abstract void onTouchBegin();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTouchBegin();
        }
        return false;
    }
}
