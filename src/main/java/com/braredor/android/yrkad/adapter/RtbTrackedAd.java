/*
 * Adds RTB present and no-present logging to AbstractAd. Both methods copy the request's timeout
 * flag and fetch delay into adInfo before passing it to LogCollector with the caller's timestamp,
 * so request must be set.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.impl.LogCollector;

public abstract class RtbTrackedAd extends AbstractAd {

    public void logPresent(long currentTimestamp) {
        adInfo.flag = request.isTimeout();
        adInfo.appTimeout = String.valueOf(request.getFetchDelay());
        LogCollector.INS.logForRtbPresent2(adInfo, currentTimestamp);
    }

    public void logNoPresent(int errorCode, long currentTimestamp, String errorMsg) {
        // The no-present path also stores the message as the description and sends the error code
        // as text.
        adInfo.describe = errorMsg;
        adInfo.flag = request.isTimeout();
        adInfo.appTimeout = String.valueOf(request.getFetchDelay());
        LogCollector.INS.logForRtbNoPresent2(adInfo, currentTimestamp, String.valueOf(errorCode));
    }

    public RtbTrackedAd(String slotKey, int fetchDelay, String slotType, String placeTag, BaseAdController controller) {
        super(slotKey, fetchDelay, slotType, placeTag, controller);
    }

}
