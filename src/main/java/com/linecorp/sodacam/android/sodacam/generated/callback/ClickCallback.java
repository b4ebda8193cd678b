package com.linecorp.sodacam.android.sodacam.generated.callback;

import android.view.View;

/**
 * A binding's click listener for one view: it hands the click to the binding with the id it was
 * made with, so one binding method can tell its buttons apart.
 */
public final class ClickCallback implements View.OnClickListener {
    final Listener listener;
    final int sourceId;

    public ClickCallback(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onCallbackClick(sourceId, view);
    }

    public interface Listener {
        void onCallbackClick(int sourceId, View view);
    }
}
