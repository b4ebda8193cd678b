/*
 * Stand-in for the Yrk ad SDK's exposure plan (com.braredor.android.yrkad.model.splash.ExposurePlan):
 * serves no ad. The SDK fills a plan from its ad server's answer; the stand-in has no server, so a
 * plan holds only the plain defaults, its creative type is UNKNOWN and it asks for no click action.
 */
package com.braredor.android.yrkad.model.splash;

import com.braredor.android.yrkad.re.base.ad.CreativeType;

import java.io.Serializable;

public class ExposurePlan implements Serializable {
    private String planId;
    private String channelId;
    private String wxoid;
    private String wxp;
    private String link;
    private String deepLink;
    private String availableUrl;
    private String admt;
    private String stickerScheme;
    private String title;
    private String iconImageUrl;
    private String btnImageUrl;
    private String adFreeLink;
    private String adFreeDeepLink;
    private int type;
    private int actionType;
    private int btnType;
    private int displayTime;
    private int addLogo;
    private int adFreeActionType;
    private int clickRegion;
    private String exposureUrl;
    private String clickUrl;
    private CreativeType creativeType = CreativeType.UNKNOWN;
    private boolean video;
    private boolean html;
    private boolean normalImage;
    private boolean stickerVideo;
    private boolean fullPageAd;
    private boolean noLink;
    private boolean supportPopup;
    private boolean showNoMoreAdTip;
    private boolean forever;
    private int tempActionType;

    public String getPlanId() {
        return planId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getWxoid() {
        return wxoid;
    }

    public String getWxp() {
        return wxp;
    }

    public String getLink() {
        return link;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getAvailableUrl() {
        return availableUrl;
    }

    public String getAdmt() {
        return admt;
    }

    public String getStickerScheme() {
        return stickerScheme;
    }

    public String getTitle() {
        return title;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getBtnImageUrl() {
        return btnImageUrl;
    }

    public String getAdFreeLink() {
        return adFreeLink;
    }

    public String getAdFreeDeepLink() {
        return adFreeDeepLink;
    }

    public int getType() {
        return type;
    }

    public int getActionType() {
        return actionType;
    }

    public int getBtnType() {
        return btnType;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public int getAddLogo() {
        return addLogo;
    }

    public int getAdFreeActionType() {
        return adFreeActionType;
    }

    public int getClickRegion() {
        return clickRegion;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isHtml() {
        return html;
    }

    public boolean isNormalImage() {
        return normalImage;
    }

    public boolean isStickerVideo() {
        return stickerVideo;
    }

    public boolean hasFullPageAd() {
        return fullPageAd;
    }

    public boolean isNoLink() {
        return noLink;
    }

    public boolean isSupportPopup() {
        return supportPopup;
    }

    public boolean isShowNoMoreAdTip() {
        return showNoMoreAdTip;
    }

    public boolean showForever() {
        return forever;
    }

    public String getAdmt(boolean stickerZoomStep) {
        return admt;
    }

    public void setTempActionType(int tempActionType) {
        this.tempActionType = tempActionType;
    }

    public boolean needHandleAction() {
        return false;
    }

    public boolean isOpenWxMiniProgram() {
        return false;
    }

    public boolean isAppInnerPage() {
        return false;
    }

    public boolean isAppInterface() {
        return false;
    }

    public boolean isDownloadApp() {
        return false;
    }

    public boolean isOpenApp() {
        return false;
    }

    public boolean isOpenH5() {
        return false;
    }
}
