/*
 * Stand-in for the Yrk ad SDK's ad resource base (com.braredor.android.yrkad.newui.vendor.resource):
 * serves no ad. The creative that a vendor channel received, with the monitor urls to fire when it
 * is exposed.
 */
package com.braredor.android.yrkad.newui.vendor.resource;

import java.util.List;

public abstract class AbstractADResource {

    /** The urls to call when the ad is exposed (none: null or empty). */
    public abstract List<String> getExposureMonitorUrls();
}
