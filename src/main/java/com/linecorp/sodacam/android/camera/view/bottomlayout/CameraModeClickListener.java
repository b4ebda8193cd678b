/*
 * Click listener for one adapter row; on click it passes the row's position to the adapter's
 * onItemClick callback.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

final class CameraModeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Read at click time, not bind time, so a callback set after binding still takes effect;
        // with none set, the click is ignored.
        Function1 onItemClick = CameraModeAdapter.getOnItemClick(adapter);
        if (onItemClick != null) {
            Unit result = (Unit) onItemClick.invoke(position);
        }
    }

    final CameraModeAdapter adapter;
    final int position;

    CameraModeClickListener(CameraModeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
