package com.braredor.android.yrkad.re.base.ad.ci;

import com.braredor.android.yrkad.re.base.ad.banner.RtbBannerExposureResource;

/**
 * The exposure of a GFP native CI ad: the native ad view that the slot rendered, with the slot's log
 * info. The GFP view tracks its own impression, so no ad type is recorded here.
 */
public class GfpExposureResource extends RtbBannerExposureResource {
    public GfpExposureResource() {
        super(null, null);
    }
}
