/*
 * A banner channel whose container is always 320 dp wide and whose ad unit id comes from the
 * secondary banner entry in RemoteConfig; everything else comes from FixedWidthPopupBase.
 */
package com.braredor.android.yrkad.adapter;

import android.content.Context;

import com.braredor.android.yrkad.utils.CommonUtils;

public final class SecondaryBannerChannel extends FixedWidthPopupBase {
    public SecondaryBannerChannel(String channel, int position, String tag, String sw, BaseAdController adController) {
        super(channel, position, tag, sw, adController);
    }

    @Override
    public final int getContainerWidth(Context context) {
        // The 320 dp width is converted to pixels for the context's screen density, for example
        // 640 px at density 2.0.
        return CommonUtils.dp2px(context, 320.0F);
    }

    @Override
    public final String getAdCode() {
        // Looked up on every call rather than cached in this channel.
        return RemoteConfig.get().getSecondaryBannerAdUnitId();
    }
}
