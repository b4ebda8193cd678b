/*
 * Fixed-width popup ad that takes its ad code from the remote config's fixed-width slot id and
 * sizes its container to 320 dp, converted to pixels for the given context.
 */
package com.braredor.android.yrkad.adapter;

import android.content.Context;

import com.braredor.android.yrkad.utils.CommonUtils;

public final class GfpFixedWidthPopupAd extends FixedWidthPopupBase {

    @Override
    public final String getAdCode() {
        return RemoteConfig.getInstance().getFixedWidthSlotId();
    }

    @Override
    public final int getContainerWidth(Context context) {
        return CommonUtils.dp2px(context, 320);
    }

    public GfpFixedWidthPopupAd(String adPlaceId, int poolIndex, String adName,
                                String batchNo, BaseAdController adConfig) {
        super(adPlaceId, poolIndex, adName, batchNo, adConfig);
    }
}
