/*
 * Stand-in for the Yrk ad SDK's show resource of a channel (com.braredor.android.yrkad.model.splash.
 * AdChannelShowResource): serves no ad. It says whether the shown material came from the SDK's
 * cache (the SDK keeps no cache here, so nothing marks it cached) and which file it shows.
 */
package com.braredor.android.yrkad.model.splash;

public class AdChannelShowResource {
    private boolean cached;
    private java.io.File resFile;

    public void setResFile(java.io.File resFile) {
        this.resFile = resFile;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }
}
