/*
 * Chooses a popup ad implementation from a channel string. Filters are checked in a fixed order
 * and the first match wins. LFP, GFP and Tradplus channels also need their build flag, and a null
 * return means there is no popup for that channel or ad type.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.model.ChannelId;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.popup.BrandPopupAd;
import com.braredor.android.yrkad.re.base.ad.popup.MangoPopupAd;
import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;

public final class PopupAdFactory {

    public static PopupAd createPopupAd(String channel, int channelIdentify, BaseAdController channelParams, AdType currentAdType) {
        PopupAd ad;
        // The channel is parsed once up front, and its app and position ids are passed to every
        // constructor below.
        ChannelId channelId = AdIdParser.parse(channel);
        if (ChannelFilters.BRAND.matches(channel)) {
            ad = new BrandPopupAd(channel, channelIdentify, channelId.getAppId(), channelId.getAdPosId(), channelParams);
        } else if (ChannelFilters.MANGO.matches(channel) || ChannelFilters.MANGO_SECONDARY.matches(channel)) {
            // Mango channels return null for the AI save-popup and AI popup ad types.
            if (currentAdType.isAISavePop() || currentAdType.isAIPop()) {
                return null;
            } else {
                ad = new MangoPopupAd(channel, channelIdentify, channelId.getAppId(), channelId.getAdPosId(), channelParams);
            }
        } else if (ChannelFilters.LFP.matches(channel) && Environments.supportEditLfpPopAd()) {
            ad = new FiveAdPopupAd2(channel, channelIdentify, channelId.getAppId(), channelId.getAdPosId(), channelParams);
        } else if (ChannelFilters.GFP.matches(channel) && Environments.supporEditGfpPopAd()) {
            ad = new GfpPopupAd2(channel, channelIdentify, channelId.getAppId(), channelId.getAdPosId(), channelParams);
        } else if (ChannelFilters.TRADPLUS.matches(channel) && Environments.supportTradplusEditPopupAd()) {
            ad = new TradplusPopupAd(channel, channelIdentify, channelId.getAppId(), channelId.getAdPosId(), channelParams);
        } else {
            ad = null;
        }
        return ad;
    }

}
