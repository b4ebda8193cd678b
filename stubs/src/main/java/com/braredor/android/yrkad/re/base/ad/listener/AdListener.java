/*
 * Stand-in for the Yrk ad SDK's ad listener (com.braredor.android.yrkad.re.base.ad.listener.
 * AdListener): serves no ad. The members are those that the project's AdShowCallback calls.
 */
package com.braredor.android.yrkad.re.base.ad.listener;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.re.base.ad.CreativeType;

public interface AdListener extends LoadListener {
    boolean onAdClicked(String ownership, int clickType, String clickTip, WxLaunchMiniProgram miniProgram);

    void onAdExposure(String ownership, CreativeType creativeType);
}
