/*
 * Dims the touched view to half opacity while a finger is down and restores full opacity on
 * release, on cancel, or when the finger moves outside. It returns the view's own onTouchEvent, so
 * clicks still work.
 */
package com.linecorp.sodacam.android.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 터치중 시각효과를 제공하는 Listener. 알파 50%
 */
final class HalfAlphaTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // 버튼 touch시 투명도 설정
                v.setAlpha(0.5f);

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Moving back inside does not dim the view again.
                if (!ViewTouchHelper.isTouchInside(v, event)) {
                    v.setAlpha(1.0f);
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                v.setAlpha(1.0f);

                break;
            }
        }

        return v.onTouchEvent(event);
    }
}
