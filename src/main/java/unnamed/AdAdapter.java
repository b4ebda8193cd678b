package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

/**
 * Interface for classes that extend the SDK to work with an ad network.
 *
 */
public interface AdAdapter {

    /**
     * Initializes the ad network.
     * @param context Context used to initialize
     * @param iscoppa COPPA flag
     * @param adPlacementListener AdCallback for the result
      */
    void initialize(Context context, boolean iscoppa, AdCallback adPlacementListener);

    /**
     * Requests an ad from the ad network.
     *
     * @param context Context used to load the ad
     * @param placementId the placement of the ad
     * @param adFormat the adFormat of the ad to be loaded
     * @param adPlacementListener the AdCallback for the result
     */
    void loadAd(Context context,String placementId, UnityAdFormat adFormat, AdCallback adPlacementListener);

    /**
     * Configures the ad network.
     * @param activity Activity used to configure
     * @param gameId the game id
     * @param placementId the placement id
     */
    void configure(Activity activity, String gameId, String placementId);

    /**
     * Requests a banner from the ad network.
     * @param activity Context used to load the ad
     * @param bannerAdPlacement configuration used for the request
     * @param adPlacementListener the AdCallbackListener for the result
     */
    void loadBanner(Context activity, AdConfig bannerAdPlacement, AdCallbackListener adPlacementListener);

    /**
     * Requests an interstitial from the ad network.
     * @param activity Context used to load the ad
     * @param adConfig AdConfig used for the request
     * @param adListener the listener for the result
     */
    void loadInterstitial(Context activity, AdConfig adConfig, RewardedAdListener adListener);

    /**
     * Shows a banner from the ad network.
     * @param context Context used to show the banner
     * @param adView RelativeLayout the banner is placed into
     * @param bannerAdPlacement configuration of the banner
     * @param gravity the gravity of the banner
     * @param topMargin the top margin of the banner
     * @param adPlacementListener the listener for the result
     */
    void showBanner(Context context, RelativeLayout adView, AdConfig bannerAdPlacement, int gravity, int topMargin, AdListenerHolder adPlacementListener);
}
