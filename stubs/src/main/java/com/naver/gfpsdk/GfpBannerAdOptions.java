// Stand-in for the GFP SDK's GfpBannerAdOptions (the SDK is not served): the options a banner request carries.
package com.naver.gfpsdk;

public final class GfpBannerAdOptions {

    private final BannerViewLayoutType bannerViewLayoutType;
    private final HostParam hostParam;

    GfpBannerAdOptions(Builder builder) {
        bannerViewLayoutType = builder.bannerViewLayoutType;
        hostParam = builder.hostParam;
    }

    public BannerViewLayoutType getBannerViewLayoutType() {
        return bannerViewLayoutType;
    }

    public HostParam getHostParam() {
        return hostParam;
    }

    public static final class Builder {

        private BannerViewLayoutType bannerViewLayoutType = BannerViewLayoutType.FIXED;
        private HostParam hostParam;

        public Builder setBannerViewLayoutType(BannerViewLayoutType bannerViewLayoutType) {
            this.bannerViewLayoutType = bannerViewLayoutType;
            return this;
        }

        public Builder setHostParam(HostParam hostParam) {
            this.hostParam = hostParam;
            return this;
        }

        public GfpBannerAdOptions build() {
            return new GfpBannerAdOptions(this);
        }
    }
}
