/*
 * Gesture callback that applies the tapped row's route at once and reports through the activity
 * result whether the choice differs from the route the screen opened with.
 */
package com.linecorp.sodacam.android.setting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 한번 tap하면 저장모드 설정
 */
class SaveRouteTapListener extends GestureDetector.SimpleOnGestureListener {

    final SetSaveRouteActivity setSaveRouteActivity;
    final SaveRoute initialRoute;

    SaveRouteTapListener(SetSaveRouteActivity setSaveRouteActivity, SaveRoute initialRoute) {
        this.setSaveRouteActivity = setSaveRouteActivity;
        this.initialRoute = initialRoute;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        View itemView = setSaveRouteActivity.recyclerView.findChildViewUnder(event.getX(), event.getY());
        final int position = setSaveRouteActivity.recyclerView.getChildAdapterPosition(itemView);

        // Taps that map to no adapter position are consumed without changing anything.
        if (position == RecyclerView.NO_POSITION) {
            return true;
        }

        SaveRoute route = setSaveRouteActivity.adapter.getItem(position);
        if (route == null) return true;

        SaveRoutePaths.setSaveRoute(route);

        // The tap is compared with the route captured at construction, not with the previous tap.
        // Choosing another route and then the original one again ends with RESULT_CANCELED.
        if (initialRoute != route) {
            setSaveRouteActivity.setResult(Activity.RESULT_OK);
        } else {
            setSaveRouteActivity.setResult(Activity.RESULT_CANCELED);
        }

        setSaveRouteActivity.adapter.notifyDataSetChanged();
        return true;
    }
}
