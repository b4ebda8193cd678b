/*
 * Collects Google Mobile Ads query signals for Unity SCAR. loadBanner builds an AdRequest with no
 * options set and starts QueryInfo.generate for the mapped ad format. Results pass through
 * SignalQueryCallback under the given string, and then through SignalCallbackAdapter to the
 * callback and the stored listener. showAd runs no query and reports a signals error instead.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

public class GmaSignalProvider extends BaseSignalProvider implements UnityAdLoader {
    private AdapterListener listener;
    public GmaSignalProvider(AdapterListener listener) {
        this.listener = listener;
    }
    @Override
    public void loadBanner(Context context, String str, UnityAdFormat unityAdFormat, SignalRequestParams requestParams, SignalResultCallback callback) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        QueryInfo.generate(
                context,
                this.toAdFormat(unityAdFormat),
                adRequest,
                new SignalQueryCallback(str, new SignalCallbackAdapter(requestParams, this.listener, callback))
        );
    }

    @Override
    public void showAd(Context context, UnityAdFormat unityAdFormat, SignalRequestParams requestParams, SignalResultCallback callback) {
        reportSignalsError("GMA v2000 - SCAR signal retrieval without a placementId not relevant", requestParams, callback);
    }

    /**
     * Maps BANNER, INTERSTITIAL and REWARDED one to one; any other Unity format falls back to
     * BANNER.
     */
    public AdFormat toAdFormat(UnityAdFormat unityAdFormat) {
        switch (unityAdFormat) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.BANNER;
        }
    }
}
