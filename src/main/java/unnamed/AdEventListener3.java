/*
 * Receives ad close, numbered ad event and banner click callbacks, and supplies an Activity.
 */
package unnamed;

import android.app.Activity;

public interface AdEventListener3 {
    Activity getActivity();

    void onAdClosed();

    void onAdEvent(int i);

    void onBannerClick();
}
