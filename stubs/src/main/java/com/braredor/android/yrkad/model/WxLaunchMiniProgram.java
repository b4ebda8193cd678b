/*
 * Stand-in for the Yrk ad SDK's WeChat mini program target (com.braredor.android.yrkad.model.
 * WxLaunchMiniProgram): serves no ad. It holds the two ids that a click hands to the app.
 */
package com.braredor.android.yrkad.model;

public class WxLaunchMiniProgram {
    private final String originalId;
    private final String path;

    public WxLaunchMiniProgram(String originalId, String path) {
        this.originalId = originalId;
        this.path = path;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPath() {
        return path;
    }
}
