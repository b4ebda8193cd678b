// Stand-in for the GFP SDK's AdParam (the SDK is not served): the ad unit id and custom parameters of a request.
package com.naver.gfpsdk;

import java.util.HashMap;
import java.util.Map;

public final class AdParam {

    private final String adUnitId;
    private final Map<String, String> customParam;

    AdParam(Builder builder) {
        adUnitId = builder.adUnitId;
        customParam = new HashMap<>(builder.customParam);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Builder buildUpon() {
        Builder builder = new Builder().setAdUnitId(adUnitId);
        builder.customParam.putAll(customParam);
        return builder;
    }

    public static final class Builder {

        private String adUnitId;
        private final Map<String, String> customParam = new HashMap<>();

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder addCustomParam(String key, String value) {
            customParam.put(key, value);
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}
