/*
 * Stand-in for the Yrk ad SDK's banner listener (com.braredor.android.yrkad.newui.banner.listener.
 * BannerAdListener): serves no ad. The members are those that the app's GalleryBannerListener
 * implements.
 */
package com.braredor.android.yrkad.newui.banner.listener;

import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.listener.LoadListener;

public interface BannerAdListener extends LoadListener {
    void onAdMuted();

    boolean onAdClick(String type, int actionType, String uri);

    void onAdExposure(String typeId, CreativeType creativeType);
}
