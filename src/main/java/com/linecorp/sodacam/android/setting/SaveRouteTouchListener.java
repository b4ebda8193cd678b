/*
 * Item-touch listener that feeds each touch event offered for interception to the activity's
 * gestureDetector, and intercepts whenever the detector reports the event handled. Events
 * delivered afterwards to onTouchEvent are ignored.
 */
package com.linecorp.sodacam.android.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;

class SaveRouteTouchListener implements RecyclerView.OnItemTouchListener {

    final SetSaveRouteActivity setSaveRouteActivity;

    SaveRouteTouchListener(SetSaveRouteActivity setSaveRouteActivity) {
        this.setSaveRouteActivity = setSaveRouteActivity;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        return setSaveRouteActivity.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
