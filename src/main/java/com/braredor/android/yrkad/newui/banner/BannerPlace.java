/*
 * Maps each banner placement to its ad type, its list of channel configs and its banner request
 * URL, and turns a channel name into the loader object for that placement. The owning ad object
 * asks the placement for a loader by channel name and index, and asks which channels may chain to
 * the next request, load late, or be rebuilt at the final check. Every answer comes from the
 * placement's channel list, so two placements that share a list share these rules. The URLs are
 * read from Environments once, when the enum class is first loaded.
 */
package com.braredor.android.yrkad.newui.banner;

import android.text.TextUtils;

import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.AdIdParser;
import com.braredor.android.yrkad.adapter.ChannelConfig;
import com.braredor.android.yrkad.adapter.ChannelLoader;
import com.braredor.android.yrkad.adapter.ConfirmBannerChannels;
import com.braredor.android.yrkad.adapter.EditBannerChannels;
import com.braredor.android.yrkad.adapter.FiveSplashAd;
import com.braredor.android.yrkad.adapter.GalleryBannerChannels;
import com.braredor.android.yrkad.adapter.GfpEditBannerAd;
import com.braredor.android.yrkad.adapter.GfpFixedWidthPopupAd;
import com.braredor.android.yrkad.adapter.GfpNativeBannerPopupAd;
import com.braredor.android.yrkad.adapter.GfpNativeBannerSlot;
import com.braredor.android.yrkad.adapter.HomeBannerChannels;
import com.braredor.android.yrkad.adapter.JellyBannerChannels;
import com.braredor.android.yrkad.adapter.LfpEditBannerAd;
import com.braredor.android.yrkad.adapter.NaverGfpAd;
import com.braredor.android.yrkad.adapter.PrimaryBannerChannel;
import com.braredor.android.yrkad.adapter.SecondaryBannerChannel;
import com.braredor.android.yrkad.adapter.TemplateBannerChannels;
import com.braredor.android.yrkad.adapter.TradplusBannerGalleryBannerAd;
import com.braredor.android.yrkad.adapter.UnsupportedVendorAd;
import com.braredor.android.yrkad.adapter.VitaGfpNativeBannerSlot;
import com.braredor.android.yrkad.adapter.VitaNativeBannerAd;
import com.braredor.android.yrkad.adapter.VitaSlotAd;
import com.braredor.android.yrkad.model.ChannelId;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.banner.BrandBannerAd;
import com.braredor.android.yrkad.re.base.ad.banner.MangoBannerAd;
import com.braredor.android.yrkad.utils.CommonUtils;

import java.util.List;

public enum BannerPlace {

    /**
     * TOP_BANNER and GALLERY_BANNER share both the gallery channel list and the gallery URL, so
     * they differ only in their AdType.
     */
    TOP_BANNER(AdType.TOP_BANNER,
            GalleryBannerChannels.CHANNELS, Environments.getNewGalleryBannerUrl()),
    GALLERY_BANNER(AdType.GALLERY_BANNER,
            GalleryBannerChannels.CHANNELS, Environments.getNewGalleryBannerUrl()),
    CONFIRM_BANNER(AdType.CONFIRM_BANNER,
            ConfirmBannerChannels.CHANNELS, Environments.getNewConfirmBannerUrl()),
    EDIT_BANNER(AdType.EDIT_BANNER, EditBannerChannels.CHANNELS, Environments.getNewEditBannerUrl()),
    HOME_BANNER(AdType.HOME_BANNER, HomeBannerChannels.CHANNELS, Environments.getNewHomeBannerUrl()),
    JELLY_BANNER(AdType.JELLY_BANNER, JellyBannerChannels.CHANNELS, Environments.getJellyBannerUrl()),
    TEMPLATE_BANNER(AdType.TEMPLATE_BANNER, TemplateBannerChannels.CHANNELS, Environments.getNewTemplateBannerUrl()),
    /**
     * H5_BANNER reuses the template channel list for its request rules, but
     * createBannerVendorByName matches its names against JellyBannerChannels.
     */
    H5_BANNER(AdType.H5_BANNER, TemplateBannerChannels.CHANNELS, Environments.getH5BannerUrl());

    /**
     * Every constant uses the list and URL constructor, which never sets this, so getPlaceId
     * returns 0 for all of them.
     */
    private int placeId;
    /**
     * Copied from adType.getType() by the constructor the constants use.
     */
    private int adPosition;
    private AdType adType;
    /**
     * Checked in order by the isXxx lookups below, where the first match wins; may be empty, and
     * the lookups then fall back to their defaults.
     */
    private List<ChannelConfig> allChannelList;
    private String url;

    BannerPlace(int placeId, AdType adType, int adPosition) {
        this.placeId = placeId;
        this.adType = adType;
        this.adPosition = adPosition;
    }

    /**
     * adPosition is derived here rather than passed in, so it always equals the AdType's numeric
     * type.
     */
    BannerPlace(AdType adType, List<ChannelConfig> allChannelList, String bannerUrl) {
        this.adType = adType;
        this.adPosition = adType.getType();
        this.allChannelList = allChannelList;
        this.url = bannerUrl;
    }

    /**
     * Returns the loader for one channel name, or null when no branch accepts it. The checks run
     * top to bottom and the first hit wins. Brand is matched by exact name equality and the others
     * by the channel's matches(), most of them also gated by an Environments support flag. For
     * example, a gallery name that GFP matches while supportGfpGalleryBannerAd() is false falls
     * through to the TRADPLUS, TRADPLUS_BANNER and LFP checks, and yields null if none of those
     * accept it.
     */
    public ChannelLoader createBannerVendorByName(String name, int index, BaseAdController adConfig) {
        ChannelLoader channelLoader = null;
        ChannelId channelId;
        switch (this) {
            case TOP_BANNER:
            case GALLERY_BANNER:
                // The name is parsed before the checks so every branch can pass the same app id
                // and ad position id to its loader.
                channelId = AdIdParser.parse(name);
                if (GalleryBannerChannels.BRAND.channelName.equals(name)) {
                    channelLoader = new BrandBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (GalleryBannerChannels.MANGO.matches(name)) {
                    channelLoader = new MangoBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (GalleryBannerChannels.GFP.matches(name) && Environments.supportGfpGalleryBannerAd()) {
                    channelLoader = new GfpNativeBannerSlot(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (GalleryBannerChannels.TRADPLUS.matches(name) && Environments.supportTradplusGalleryBannerAd()) {
                    channelLoader = new UnsupportedVendorAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (GalleryBannerChannels.TRADPLUS_BANNER.matches(name) && Environments.supportTradplusBannerGalleryBannerAd()) {
                    channelLoader = new TradplusBannerGalleryBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (GalleryBannerChannels.LFP.matches(name) && Environments.supportLfpGalleryBannerAd()) {
                    channelLoader = new VitaSlotAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                }
                break;
            case CONFIRM_BANNER:
                channelId = AdIdParser.parse(name);
                if (ConfirmBannerChannels.BRAND.channelName.equals(name)) {
                    channelLoader = new BrandBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (ConfirmBannerChannels.MANGO.matches(name)) {
                    channelLoader = new MangoBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (ConfirmBannerChannels.GFP.matches(name) && Environments.supportGfpConfirmBannerAd()) {
                    channelLoader = new NaverGfpAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (ConfirmBannerChannels.LFP.matches(name) && Environments.supportLfpConfirmBannerAd()) {
                    channelLoader = new FiveSplashAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                }
                break;
            case EDIT_BANNER:
                channelId = AdIdParser.parse(name);
                if (EditBannerChannels.BRAND.channelName.equals(name)) {
                    channelLoader = new BrandBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (EditBannerChannels.GFP.matches(name) && Environments.supportGfpEditBannerAd()) {
                    channelLoader = new GfpEditBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (EditBannerChannels.LFP.matches(name) && Environments.supportLfpEditBannerAd()) {
                    channelLoader = new LfpEditBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                }
                break;
            case HOME_BANNER:
                channelId = AdIdParser.parse(name);
                if (HomeBannerChannels.BRAND.channelName.equals(name)) {
                    channelLoader = new BrandBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (HomeBannerChannels.GFP.matches(name) && Environments.supportGfpHomeBannerAd()) {
                    channelLoader = new VitaGfpNativeBannerSlot(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (HomeBannerChannels.LFP.matches(name) && Environments.supportLfpHomeBannerAd()) {
                    channelLoader = new PrimaryBannerChannel(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                }
                break;
            // Unlike the other placements, none of the jelly branches checks an Environments flag,
            // so a matching name always gets a loader.
            case JELLY_BANNER:
                channelId = AdIdParser.parse(name);
                if (JellyBannerChannels.BRAND.channelName.equals(name)) {
                    channelLoader = new BrandBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (JellyBannerChannels.MANGO.matches(name)) {
                    channelLoader = new MangoBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (JellyBannerChannels.GFP.matches(name)) {
                    channelLoader = new GfpNativeBannerPopupAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (JellyBannerChannels.LFP.matches(name)) {
                    channelLoader = new SecondaryBannerChannel(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                }
                break;
            case TEMPLATE_BANNER:
                channelId = AdIdParser.parse(name);
                if (TemplateBannerChannels.BRAND.channelName.equals(name)) {
                    channelLoader = new BrandBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (TemplateBannerChannels.GFP.matches(name) && Environments.supportGfpTemplateBannerAd()) {
                    channelLoader = new VitaNativeBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (TemplateBannerChannels.LFP.matches(name) && Environments.supportLfpTemplateBannerAd()) {
                    channelLoader = new GfpFixedWidthPopupAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                }
                break;
            case H5_BANNER:
                channelId = AdIdParser.parse(name);
                if (JellyBannerChannels.BRAND.channelName.equals(name)) {
                    channelLoader = new BrandBannerAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (JellyBannerChannels.GFP.matches(name)) {
                    channelLoader = new GfpNativeBannerPopupAd(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                } else if (JellyBannerChannels.LFP.matches(name)) {
                    channelLoader = new SecondaryBannerChannel(name, index, channelId.getAppId(), channelId.getAdPosId(), adConfig);
                }
                break;
        }
        // channelLoader keeps its initial null when the placement's branch found no match.
        return channelLoader;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public AdType getAdType() {
        return adType;
    }

    public List<ChannelConfig> getAllChannelList () {
        return allChannelList;
    }

    public String getBannerUrl() {
        return url;
    }

    public int getPlaceId() {
        return placeId;
    }

    /**
     * Returns the flag of the first config whose matches() accepts the name. If the list is empty
     * or no config matches, the result is true.
     */
    public boolean isAllowRequestNext(String channelName) {
        if (!CommonUtils.isEmpty(allChannelList)) {
            for (ChannelConfig config : allChannelList) {
                if (config.matches(channelName)) {
                    return config.isAllowRequestNext();
                }
            }
        }
        // 未配置的渠道默认允许
        return true;
    }

    /**
     * Same first-match lookup as isAllowRequestNext, but a channel that is unlisted, or listed in
     * an empty list, is not delayed (false).
     */
    public boolean isDelayLoad(String channelName){
        if (!CommonUtils.isEmpty(allChannelList)) {
            for (ChannelConfig config : allChannelList) {
                if (config.matches(channelName)) {
                    return config.isDelayLoad();
                }
            }
        }
        return false;
    }

    /**
     * Only the first config whose type is exactly "brand" is consulted, and the result is whether
     * that config matches the name. Any later brand entries are ignored, and a list with no brand
     * entry gives false.
     */
    public boolean isNeedCreateWhenFinalCheck(String channelName) {
        if (!CommonUtils.isEmpty(allChannelList)) {
            for (ChannelConfig config : allChannelList) {
                if (TextUtils.equals("brand", config.getType())) {
                    return config.matches(channelName);
                }
            }
        }
        return false;
    }
}
