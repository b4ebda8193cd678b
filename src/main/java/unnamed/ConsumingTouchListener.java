/*
 * Swallows every touch by always returning true; the constructor's fragment argument is ignored.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ConsumingTouchListener implements View.OnTouchListener {
    ConsumingTouchListener(GalleryViewFragment galleryViewFragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
