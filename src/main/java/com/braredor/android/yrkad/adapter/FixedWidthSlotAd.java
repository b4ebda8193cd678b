/*
 * Fixed-width popup variant whose only own behavior is using the config's banner ad unit id as its
 * ad code.
 */
package com.braredor.android.yrkad.adapter;

public final class FixedWidthSlotAd extends FixedWidthPopupBase {

    public FixedWidthSlotAd(String slotKey, int fetchDelay, String slotType, String placeTag, BaseAdController controller) {
        super(slotKey, fetchDelay, slotType, placeTag, controller);
    }

    @Override
    public final String getAdCode() {
        return AdConfigManager.getConfig().getBannerAdUnitId();
    }

}
