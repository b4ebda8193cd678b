package unnamed;

import android.view.View;

/**
 * A click listener that passes clicks through the shared click throttler
 * ({@link ThrottleRegistry}), so a quick second tap within its window is dropped; subclasses
 * handle the click that gets through in {@link #onSafeClick(View)}.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        ThrottleRegistry.INSTANCE.submit(() -> onSafeClick(v));
    }

    public abstract void onSafeClick(View v);
}
