package com.linecorp.sodacam.android.edit;

import androidx.lifecycle.Observer;
import android.view.View;

import unnamed.MainThreadPoster;

/**
 * Observes tooltip text changes, shows the tooltip and hides it after a delay.
 */
final class TooltipObserver<T> implements Observer {

    /** Tooltip view model. */
    final TooltipViewModel viewModel;

    /**
     * Creates the observer.
     *
     * @param viewModel tooltip view model
     */
    TooltipObserver(TooltipViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object t) {
        // Null or empty text leaves visibility unchanged. A non-String value fails the cast.
        boolean isEmpty = t == null || ((String) t).length() == 0;
        if (!isEmpty) {
            viewModel.isVisible().setValue(View.VISIBLE);
            TooltipHideRunnable runnable = new TooltipHideRunnable(this);
            // Each non-empty value posts its own hide. Earlier posts are not removed, so the first
            // one due hides the tooltip.
            MainThreadPoster.mainHandler.postDelayed(runnable, 2000L);
        }
    }
}
