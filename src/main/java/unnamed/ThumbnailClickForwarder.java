/*
 * Click listener that reports the view holder's effect to the selection listener, reading it at
 * click time so the holder's current effect is sent.
 */
package unnamed;

import android.view.View;

class ThumbnailClickForwarder implements View.OnClickListener {
    final ColorEffectViewHolder outer;
    final ColorEffectAdapter.OnEffectSelectedListener listener;

    ThumbnailClickForwarder(ColorEffectViewHolder viewHolder, ColorEffectAdapter.OnEffectSelectedListener onEffectSelectedListener) {
        this.outer = viewHolder;
        this.listener = onEffectSelectedListener;
    }

    @Override
    public void onClick(View v) {
        // A null listener makes clicks do nothing.
        if (this.listener == null) {
            return;
        }
        this.listener.onEffectSelected(this.outer.effect);
    }
}
