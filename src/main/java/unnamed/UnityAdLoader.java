/*
 * Interface for an ad loader: it is initialized with a context, an enable flag and a callback. It
 * then loads ads or banners by ad id and format and shows ads. Results come back through the
 * callbacks passed to each call.
 */
package unnamed;

import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

public interface UnityAdLoader {
    void initialize(Context context, boolean enabled, AdCallback callback);

    void loadAd(Context context, String adId, UnityAdFormat format, AdCallback callback);

    void loadBanner(Context context, String adId, UnityAdFormat format, SignalRequestParams params, SignalResultCallback callback);

    void showAd(Context context, UnityAdFormat format, SignalRequestParams params, SignalResultCallback callback);
}
