package com.braredor.android.yrkad.adapter;

/**
 * LFP (Five) channel of the editor banner: a fixed-width slot whose ad code is the app table's editor
 * ad unit (guess: the id getter).
 */
public final class LfpEditBannerAd extends FixedWidthPopupBase {

    public LfpEditBannerAd(String channelName, int channelIndex, String appId, String adPosId, BaseAdController controller) {
        super(channelName, channelIndex, appId, adPosId, controller);
    }

    @Override
    public final String getAdCode() {
        return AdConfigManager.getConfig().getEditAdUnit();
    }
}
