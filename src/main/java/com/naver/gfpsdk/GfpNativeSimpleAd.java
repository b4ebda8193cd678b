package com.naver.gfpsdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.mediation.NativeSimpleApi;

/**
 * A loaded native simple ad: one image, shown in a GfpNativeSimpleAdView through the ad's api.
 */
public abstract class GfpNativeSimpleAd implements GfpAd {

    /** The mediated network's api that tracks the ad view; null once the ad is destroyed. */
    @Nullable
    abstract NativeSimpleApi getApi();

    /** The ad's image, or null when the network gave none. */
    @Nullable
    public abstract Image getImage();

    public abstract void destroy();

    @NonNull
    public abstract GfpMediaData getMediaData();

    public abstract void registerFriendlyObstructionView(@Nullable View view);

    @Nullable
    public abstract String getVisualKey();

    public abstract boolean isAdInvalidated();

    @Nullable
    public abstract String getExtraText(@NonNull String key);

    @Nullable
    public abstract LabelOption getExtraTextWithOption(@NonNull String key);

    @Nullable
    public abstract Image getExtraImage(@NonNull String key);

    public interface OnNativeSimpleAdLoadedListener {
        void onNativeSimpleAdLoaded(GfpNativeSimpleAd nativeSimpleAd);
    }
}
