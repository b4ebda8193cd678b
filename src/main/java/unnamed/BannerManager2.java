package unnamed;

import com.linecorp.sodacam.android.camera.model.Banner;

import java.util.List;

/**
 * The saved banners, as BannerManager and the camera screen read them: the full list and one banner
 * per slot (camera, beauty menu, style menu, gallery, camera tooltip). They are kept in BannerStore.
 */
public class BannerManager2 {

    private static final BannerManager2 instance = new BannerManager2();

    public static BannerManager2 getInstance() {
        return instance;
    }

    private BannerStore store() {
        return BannerStore.getInstance();
    }

    /**
     * Null when no list is saved.
     */
    @SuppressWarnings("unchecked")
    public List<Banner> getSavedBanners() {
        return store().getAllBanners();
    }

    public void saveBannerList(List<Banner> banners) {
        store().saveAllBanners(banners);
    }

    /**
     * Carries the display state of the banner over to the saved list.
     */
    public void saveBanner(Banner banner) {
        store().updateBannerStats(banner);
    }

    public void saveDisplayedBanners(List<Banner> banners) {
        store().updateBannerListStats(banners);
    }

    /**
     * The camera banner is the one the camera screen shows; while the ad SDK is on it is the ad
     * camera-icon banner.
     */
    public Banner getCameraBanner() {
        return store().getCameraBanner();
    }

    public Banner getCurrentBanner() {
        return getCameraBanner();
    }

    public Banner currentBanner() {
        return getCameraBanner();
    }

    public Banner getBanner() {
        return getCameraBanner();
    }

    public Banner getCameraIconBanner() {
        return getCameraBanner();
    }

    public void saveCameraBanner(Banner banner) {
        store().saveCameraBanner(banner);
    }

    public void clearCameraBanner() {
        store().clearCameraBanner();
    }

    public Banner getBeautyBanner() {
        return store().getBeautyMenuBanner();
    }

    public void saveBeautyBanner(Banner banner) {
        store().saveBeautyMenuBanner(banner);
    }

    public void clearBeautyBanner() {
        store().clearBeautyMenuBanner();
    }

    public Banner getStyleBanner() {
        return store().getStyleMenuBanner();
    }

    public void saveStyleBanner(Banner banner) {
        store().saveStyleMenuBanner(banner);
    }

    public void clearStyleBanner() {
        store().clearStyleMenuBanner();
    }

    public Banner getGalleryBanner() {
        return store().getGalleryBanner();
    }

    public void saveGalleryBanner(Banner banner) {
        store().saveGalleryBanner(banner);
    }

    public void clearGalleryBanner() {
        store().clearGalleryBanner();
    }

    public Banner getCameraTooltipBanner() {
        return store().getTooltipBanner();
    }

    public void clearCameraTooltipBanner() {
        store().clearTooltipBanner();
    }
}
