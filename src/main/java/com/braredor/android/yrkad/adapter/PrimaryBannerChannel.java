/*
 * A banner channel whose container is always 320 dp wide and whose ad unit id comes from the
 * primary banner entry in RemoteConfig; all other behaviour comes from FixedWidthPopupBase.
 */
package com.braredor.android.yrkad.adapter;

import android.content.Context;

import com.braredor.android.yrkad.utils.CommonUtils;

public final class PrimaryBannerChannel extends FixedWidthPopupBase {
    public PrimaryBannerChannel(String channel, int position, String tag, String str, BaseAdController adController) {
        super(channel, position, tag, str, adController);
    }

    @Override
    public final int getContainerWidth(Context context) {
        // Fixed 320 dp width, converted to pixels for the density of the given context.
        return CommonUtils.dp2px(context, 320.0F);
    }

    @Override
    public final String getAdCode() {
        // Looked up on every call rather than cached in this channel.
        return RemoteConfig.get().getPrimaryBannerAdUnitId();
    }
}
