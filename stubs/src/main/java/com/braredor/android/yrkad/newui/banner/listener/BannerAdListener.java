/*
 * Stand-in for the Yrk ad SDK's banner listener (com.braredor.android.yrkad.newui.banner.listener.
 * BannerAdListener): serves no ad. The members are those that the app's GalleryBannerListener
 * implements.
 */
package com.braredor.android.yrkad.newui.banner.listener;

import com.braredor.android.yrkad.re.base.ad.CreativeType;

public interface BannerAdListener extends BaseAdListener {
    void onAdMuted();

    boolean onAdClick(String type, int actionType, String uri);

    void onAdExposure(String typeId, CreativeType creativeType);
}
