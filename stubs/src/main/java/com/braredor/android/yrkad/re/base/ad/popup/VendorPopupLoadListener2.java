/*
 * Stand-in for the Yrk ad SDK's popup listener (com.braredor.android.yrkad.re.base.ad.popup.
 * VendorPopupLoadListener2): serves no ad. The members are those that the app's popup listeners
 * implement.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.listener.LoadListener;

public interface VendorPopupLoadListener2 extends LoadListener {
    void onAdExposure(String typeId, CreativeType creativeType);

    void onAdMuted();

    void onAdClose(String providerName, CreativeType creativeType);

    boolean onAdClick(String providerName, int actionType, String uri, WxLaunchMiniProgram miniProgram,
            boolean jumped);
}
