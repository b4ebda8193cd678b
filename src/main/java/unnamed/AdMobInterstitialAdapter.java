/*
 * Wraps an AdMob interstitial behind the shared loader base. load hands the request to
 * InterstitialAd.load with the configured ad unit id and the adapter's load callback. show2 shows
 * whatever the base holds in its ad field, and reports a not-loaded error through the error
 * handler when that field is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;

public class AdMobInterstitialAdapter extends BaseAdLoader implements InterstitialShowable {
    public AdMobInterstitialAdapter(Context context, QueryInfo queryInfo, AdConfig cfg, AdEventListener2 eventHandler, AdCallbackListener callbackListener) {
        super(context, cfg, queryInfo, eventHandler);
        this.callbackAdapter = new AdCallbackAdapter(callbackListener, this);
    }

    @Override
    public void show2(Activity activity) {
        Object loadedAd = this.ad;
        if (loadedAd != null) {
            ((InterstitialAd) loadedAd).show(activity);
            return;
        }
        this.errorHandler.handleError(AdError.notLoaded(this.adConfig));
    }

    @Override
    protected void load(AdRequest request, AdLoadListener listener) {
        InterstitialAd.load(context, adConfig.getAdUnitId(), request, ((AdCallbackAdapter)callbackAdapter).getLoadCallback());
    }
}
