// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): an ad request; it keeps its
// timeout, and no device is a test device.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    private final int httpTimeoutMillis;

    AdRequest(Builder builder) {
        httpTimeoutMillis = builder.httpTimeoutMillis;
    }

    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {

        private int httpTimeoutMillis;

        public Builder setHttpTimeoutMillis(int httpTimeoutMillis) {
            this.httpTimeoutMillis = httpTimeoutMillis;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
