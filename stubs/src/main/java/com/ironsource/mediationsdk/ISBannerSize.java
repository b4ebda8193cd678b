// Stand-in for the ironSource SDK (not served from Maven Central): the banner sizes the adapters pick.
package com.ironsource.mediationsdk;

public final class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize();
    public static final ISBannerSize LARGE = new ISBannerSize();
    public static final ISBannerSize RECTANGLE = new ISBannerSize();
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}
