/*
 * Dims the touched view to 30% opacity while pressed and restores full opacity on release, on
 * cancel, or when the finger leaves the view. Returning the view's onTouchEvent keeps its normal
 * click handling.
 */
package com.linecorp.sodacam.android.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 터치중 시각효과를 제공하는 Listener.
 */
final class ThirdAlphaTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // 버튼 touch시 투명도 설정
                v.setAlpha(0.3f);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moving back inside later does not dim the view again.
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
