package com.braredor.android.yrkad.re.base.ad.popup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.utils.KLog;

/** What a creative's resource reports of its ad: a click with its action, or a failed request. */
public class ActionCallback {

    public void onAdClick(String slotId, int type, String widgetName, @NonNull WxLaunchMiniProgram miniInfo, boolean neicebu) {
        KLog.d(slotId + " ad click,action type:" + type);
    }

    public void onAdRequestFail(String slotId, int errorCode, @Nullable String errorMessage) {
        KLog.e(slotId + " ad request fail,code:" + errorCode + ",message:" + errorMessage);
    }
}
