package com.braredor.android.yrkad.newui.banner.vendor;

import android.graphics.Point;

/**
 * What a brand resource tells its owner about the creative on screen: it was shown, or clicked,
 * with the ad's RTB info, the view's size, the touch point and the action type.
 */
public interface ClientActionListener {

    void onShow(RtbAdInfo rtbAdInfo, Point viewSize, Point touchPoint, int actionType);

    void onClick(RtbAdInfo rtbAdInfo, Point viewSize, Point touchPoint, int actionType);
}
