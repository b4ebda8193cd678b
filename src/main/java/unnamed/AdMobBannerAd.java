/*
 * Shows a banner through one AdView that it creates at construction and owns. loadAd attaches that
 * view to the container when it has no parent and sets its size and ad unit only on the first
 * load, then wires the AdMobListener's listener and requests an ad. detachAdView takes the view
 * out again, and a later loadAd attaches it anew.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.query.QueryInfo;

public class AdMobBannerAd extends BaseAdLoader {
    private RelativeLayout container;
    private AdView adView;
    private int width;
    private int height;

    public AdMobBannerAd(Context context, QueryInfo adInfo, RelativeLayout container, AdConfig adConfig, int width, int height, AdEventListener2 adShowListener, AdListenerHolder holder) {
        super(context, adConfig, adInfo, adShowListener);
        this.container = container;
        this.width = width;
        this.height = height;
        adView = new AdView(this.context);
        // loadAd casts eventListener back to AdMobListener, so this field must keep that type.
        eventListener = new AdMobListener(holder, this);
    }

    @Override
    protected void loadAd(AdRequest adRequest, AdLoadListener listener) {
        if (container == null || adView == null) {
            return;
        }
        if (adView.getParent() == null) {
            container.addView(adView);
        }
        if (adView.getAdSize() == null) {
            adView.setAdSize(new AdSize(width, height));
            adView.setAdUnitId(config.getAdUnitId());
        }
        adView.setAdListener(((AdMobListener) eventListener).getAdListener());
        adView.loadAd(adRequest);
    }

    public void detachAdView() {
        if (container == null || adView == null) {
            return;
        }
        container.removeView(adView);
    }
}
