/*
 * Stand-in for the Yrk ad SDK's load listener (com.braredor.android.yrkad.re.base.ad.listener.
 * LoadListener): serves no ad. The members that the app's banner and popup listeners share.
 */
package com.braredor.android.yrkad.re.base.ad.listener;

import com.braredor.android.yrkad.newui.banner.listener.BaseAdListener;
import com.braredor.android.yrkad.re.YrkAdError;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.NoAdType;

public interface LoadListener extends BaseAdListener {
    void onAdPresent(String typeId, CreativeType creativeType, ExposureResource resource);

    void onNoAd(NoAdType noAdType);

    boolean onAdError(YrkAdError error);
}
