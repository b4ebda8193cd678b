/*
 * Stand-in for the Yrk ad SDK's ad resource base (com.braredor.android.yrkad.newui.vendor.resource):
 * serves no ad. The creative that a vendor channel received, with the monitor urls to fire when it
 * is exposed, won or clicked.
 */
package com.braredor.android.yrkad.newui.vendor.resource;

import java.util.List;

public abstract class AbstractADResource {

    /** The urls to call when the ad is exposed (none: null or empty). */
    public abstract List<String> getExposureMonitorUrls();

    public abstract List<String> getWinUrls();

    public abstract List<String> getClickMonitorUrls();

    public abstract String getAdId();

    /** The creative's markup, which an image ad shows in a web view. */
    public abstract String getImageUrl();

    public abstract String getVideoUrl();

    /** The video's length in seconds (0: unknown). */
    public abstract long getVideoDuration();

    public abstract String getDeeplink();

    public abstract String getWebUrl();

    public boolean isVideoAd() {
        return getVideoUrl() != null && !getVideoUrl().isEmpty();
    }

    public boolean isImageAd() {
        return !isVideoAd() && getImageUrl() != null && !getImageUrl().isEmpty();
    }

    /** What the ad shows: the video's url for a video ad, else the image's markup. */
    public String getAvailableUrl() {
        return isVideoAd() ? getVideoUrl() : getImageUrl();
    }
}
