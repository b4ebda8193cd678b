package unnamed;

import android.app.Activity;

/**
 * What a gallery banner tells its screen: the activity it loads in, a tap that opens the banner's
 * target, an ad event with the banner's height, and the banner closing.
 */
public interface AdEventListener {
    Activity getActivity();

    void onBannerClick();

    void onAdEvent(int adEvent);

    void onAdClosed();
}
