// Stand-in for the GFP SDK's GfpBannerAdOptions (the SDK is not served): the options a banner request carries.
package com.naver.gfpsdk;

public final class GfpBannerAdOptions {

    private final BannerViewLayoutType bannerViewLayoutType;

    GfpBannerAdOptions(Builder builder) {
        bannerViewLayoutType = builder.bannerViewLayoutType;
    }

    public BannerViewLayoutType getBannerViewLayoutType() {
        return bannerViewLayoutType;
    }

    public static final class Builder {

        private BannerViewLayoutType bannerViewLayoutType = BannerViewLayoutType.FIXED;

        public Builder setBannerViewLayoutType(BannerViewLayoutType bannerViewLayoutType) {
            this.bannerViewLayoutType = bannerViewLayoutType;
            return this;
        }

        public GfpBannerAdOptions build() {
            return new GfpBannerAdOptions(this);
        }
    }
}
