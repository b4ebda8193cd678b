/*
 * Supplies the ad identifiers that the SDK's adapters ask for, mostly as fixed strings returned
 * straight from each getter. Some getters pass two candidate strings to the inherited chooseId and
 * return its result. The AdMob app id is the exception: it is read from the host app's manifest
 * meta-data each time it is requested. Callers must be ready for three kinds of empty result:
 * several getters return null, several return an empty string, and the rest return a fixed value.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.utils.CommonUtils;

public final class DefaultAdIdProvider extends AdIdProvider {
    public DefaultAdIdProvider(String vendor) {
        super(vendor);
    }

    @Override
    public final String getMediationAppId() {
        // Returns null rather than the empty string that the unused unit-id getters give, so
        // callers need a null check here.
        return null;
    }

    @Override
    public final String getAdmobAppId() {
        // Reads the meta-data key that the Google Mobile Ads SDK uses for its app id, through the
        // context held by YrkAdSDK.INS, so that context must be set before this is called.
        return CommonUtils.getMetaData(YrkAdSDK.INS.getContext(), "com.google.android.gms.ads.APPLICATION_ID");
    }

    @Override
    public final String getInterstitialUnitId() {
        return "";
    }

    @Override
    public final String getSplashFinishUnitId() {
        return "YOUR_SPLASH_FINISH_UNIT_ID";
    }

    @Override
    public final String getStickerUnitId() {
        return "";
    }

    @Override
    public final String getSplashLaunchUnitId() {
        return "YOUR_SPLASH_LAUNCH_UNIT_ID";
    }

    @Override
    public final String getGalleryUnitId() {
        return "YOUR_GALLERY_UNIT_ID";
    }

    @Override
    public final String getTemplateSlotId() {
        // The first candidate is the main slot id and the second is its alternative; which one
        // comes back is decided by chooseId.
        return chooseId("YOUR_TEMPLATE_SLOT_ID", "YOUR_TEMPLATE_SLOT_ID_ALT");
    }

    @Override
    public final String getGallerySlotId() {
        return chooseId("YOUR_GALLERY_SLOT_ID", "YOUR_GALLERY_SLOT_ID_ALT");
    }

    @Override
    public final String getHomeUnitId() {
        return "YOUR_HOME_UNIT_ID";
    }

    @Override
    public final String getPartnerSlotId() {
        // Both candidates given to chooseId are empty strings.
        return chooseId("", "");
    }

    @Override
    public final String getPartnerAppId() {
        return chooseId("YOUR_PARTNER_APP_ID", "YOUR_PARTNER_APP_ID_ALT");
    }

    @Override
    public final String getExtraAppId() {
        // Null, like the other app-id and app-key getters that have no value here.
        return null;
    }

    @Override
    public final String getEditUnitId() {
        return "YOUR_EDIT_UNIT_ID";
    }

    @Override
    public final String getBannerSlotId() {
        return chooseId("YOUR_BANNER_SLOT_ID", "YOUR_BANNER_SLOT_ID_ALT");
    }

    @Override
    public final String getRewardUnitId() {
        return "";
    }

    @Override
    public final String getFeedUnitId() {
        return "";
    }

    @Override
    public final String getEditSlotId() {
        return chooseId("YOUR_EDIT_SLOT_ID", "YOUR_EDIT_SLOT_ID_ALT");
    }

    @Override
    public final String getMediationAppKey() {
        return null;
    }

    @Override
    public final String getNativeUnitId() {
        return "";
    }

    @Override
    public final String getFiveAppId() {
        return chooseId("YOUR_FIVE_APP_ID", "YOUR_FIVE_APP_ID_ALT");
    }

    @Override
    public final String getAdmobUnitId() {
        // Only the first candidate is non-empty; the alternative passed to chooseId is an empty
        // string.
        return chooseId("ca-app-pub-3940256099942544/3419835294", "");
    }

    @Override
    public final String getTemplateUnitId() {
        return "YOUR_TEMPLATE_UNIT_ID";
    }

    @Override
    public final String getFilterUnitId() {
        return "";
    }

    @Override
    public final String getCameraUnitId() {
        return "";
    }

    @Override
    public final String getJellyBannerUnitId() {
        return "YOUR_JELLY_BANNER_UNIT_ID";
    }

    @Override
    public final String getFiveSlotId() {
        return chooseId("YOUR_FIVE_SLOT_ID", "YOUR_FIVE_SLOT_ID_ALT");
    }

    @Override
    public final String getRewardAppKey() {
        return null;
    }

    @Override
    public final String getPopupUnitId() {
        return "";
    }
}
