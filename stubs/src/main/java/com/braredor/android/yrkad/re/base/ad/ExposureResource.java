/*
 * Stand-in for the Yrk ad SDK's exposure resource (com.braredor.android.yrkad.re.base.ad.
 * ExposureResource): serves no ad. It is the face that a loaded ad hands to the app; the members
 * are those that the project's resources implement.
 */
package com.braredor.android.yrkad.re.base.ad;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.braredor.android.yrkad.model.CIResource;

public interface ExposureResource {
    CIResource getCIResource();

    String getImageSavePath();

    void onShowAd(ViewGroup container);

    void onShowAd(boolean success, String ctaText, Point nearestTouchPoint);

    ClientAction onClickAd(Point viewWH, Point nearestTouchPoint);

    View getAdView();

    /** The view whose click the resource itself triggered; none unless a resource says so. */
    default View getTriggerClick() {
        return null;
    }
}
