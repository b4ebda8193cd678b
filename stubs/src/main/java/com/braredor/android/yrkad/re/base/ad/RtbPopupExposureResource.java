/*
 * Stand-in for the Yrk ad SDK's RTB popup exposure resource (com.braredor.android.yrkad.re.base.ad.
 * RtbPopupExposureResource): serves no ad. The project's popup adapters build it exactly as the
 * project's RtbBannerExposureResource is built (view, ad type, log info, batch number), and that
 * class already records the exposure and logs the click as a popup click, so this one is that
 * resource under the popup name.
 */
package com.braredor.android.yrkad.re.base.ad;

import android.view.View;

import com.braredor.android.yrkad.re.base.ad.banner.RtbBannerExposureResource;

public class RtbPopupExposureResource extends RtbBannerExposureResource {
    public RtbPopupExposureResource(View adView, AdType adType) {
        super(adView, adType);
    }
}
