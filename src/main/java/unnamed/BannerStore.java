/*
 * Stores banner records as Moshi JSON strings in a private SharedPreferences file. There is one
 * key for each placement (camera, gallery, tooltip, beauty menu, style menu) and one key for the
 * full banner list. Each getter reads its key, returns null when the value is absent or empty, and
 * otherwise parses it. Each save method serializes the banner and writes it with apply(). The
 * update methods load the stored list, copy display time, displayed count and the tapped flag onto
 * entries with a matching id, and write the whole list back, so they have no effect until
 * saveAllBanners has stored a list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.List;

public class BannerStore {

    /**
     * Built when the class initializes, so the application context must already be available the
     * first time BannerStore is used.
     */
    private static BannerStore instance = new BannerStore();
    private JsonAdapter bannerAdapter;
    private JsonAdapter bannerListAdapter;
    private SharedPreferences prefs;

    private BannerStore() {
        // One adapter handles a single Banner; the next handles List<Banner> for the stored full
        // list.
        bannerAdapter = new Moshi.Builder().build().adapter(Banner.class);
        bannerListAdapter = new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, Banner.class));
        prefs = SodaApplication.getContext().getSharedPreferences("preference_banner", Context.MODE_PRIVATE);
    }

    /**
     * A JSON parse failure is printed and turned into null, so callers see the same result as for
     * a missing key.
     */
    private Banner parseBanner(String data) {
        try {
            return (Banner)bannerAdapter.fromJson(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BannerStore getInstance() {
        return instance;
    }

    /**
     * Used by saveTooltipBanner to copy the tooltip banner's stats into the stored full list.
     */
    private void updateBannerInList(Banner banner) {
        List<Banner> allBanners = getAllBanners();
        if (allBanners == null) return;

        for (Banner b : allBanners) {
            // Entries are matched by getId() with ==. Every matching entry is updated, not only
            // the first one.
            if (b.getId() == banner.getId()) {
                b.setLastDisplayTime(banner.getLastDisplayTime());
                b.setDisplayedCount(banner.getDisplayedCount());
                b.setTabed(banner.isTabed());
            }
        }

        saveAllBanners(allBanners);
    }

    /**
     * Returns null both when nothing is stored and when parsing fails. Callers must check for null
     * before they iterate.
     */
    public List<Banner> getAllBanners() {
        String data = prefs.getString("preference_all_banners", null);
        if (StringUtils2.isEmpty(data)) {
            return null;
        }

        try {
            return (List<Banner>) bannerListAdapter.fromJson(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Banner getBeautyMenuBanner() {
        String data = prefs.getString("preference_beauty_menu_banner", null);
        if (StringUtils2.isEmpty(data)) {
            return null;
        }

        return parseBanner(data);
    }

    public Banner getCameraBanner() {
        // When ServiceType.adSdkEnabled is set, the fixed Banner.ADSDK_CAMERA_ICON is returned and
        // stored data is not read at all.
        if(ServiceType.adSdkEnabled) {
            return Banner.ADSDK_CAMERA_ICON;
        }

        String data = prefs.getString("preference_camera_banner", null);
        if (StringUtils2.isEmpty(data)) {
            return null;
        }

        return parseBanner(data);
    }

    public Banner getGalleryBanner() {
        String data = prefs.getString("preference_gallery_banner", null);
        if (StringUtils2.isEmpty(data)) {
            return null;
        }

        return parseBanner(data);
    }

    public Banner getStyleMenuBanner() {
        String data = prefs.getString("preference_style_menu_banner", null);
        if (StringUtils2.isEmpty(data)) {
            return null;
        }

        return parseBanner(data);
    }

    public Banner getTooltipBanner() {
        String data = prefs.getString("preference_tooltip_banner", null);
        if (StringUtils2.isEmpty(data)) {
            return null;
        }

        return parseBanner(data);
    }

    public boolean isChinaGalleryBannerShown() {
        Banner banner = getGalleryBanner();
        // True only when the flavor reports China and a gallery banner is stored and parses. A
        // missing or unparseable banner gives false.
        return ServiceType.flavor.isChina() && (banner != null);
    }

    public void clearGalleryCameraTooltipBanners() {
        // The three removals go into one editor and are applied together. The full list and the
        // menu banners are left in place.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("preference_gallery_banner");
        editor.remove("preference_camera_banner");
        editor.remove("preference_tooltip_banner");
        editor.apply();
    }

    /**
     * Removes every stored banner and the stored list.
     */
    public void clearAll() {
        // clear() removes every key in this preferences file, including any key that this class
        // did not write.
        prefs.edit().clear().apply();
    }

    public void clearBeautyMenuBanner() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("preference_beauty_menu_banner");
        editor.apply();
    }

    public void clearCameraBanner() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("preference_camera_banner");
        editor.apply();
    }

    public void clearGalleryBanner() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("preference_gallery_banner");
        editor.apply();
    }

    public void clearStyleMenuBanner() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("preference_style_menu_banner");
        editor.apply();
    }

    public void clearTooltipBanner() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("preference_tooltip_banner");
        editor.apply();
    }

    public void saveAllBanners(List banners) {
        String data = bannerListAdapter.toJson(banners);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preference_all_banners", data);
        editor.apply();
    }

    public void saveBeautyMenuBanner(Banner banner) {
        String data = bannerAdapter.toJson(banner);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preference_beauty_menu_banner", data);
        editor.apply();
    }

    public void saveCameraBanner(Banner banner) {
        String data = bannerAdapter.toJson(banner);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preference_camera_banner", data);
        editor.apply();
    }

    public void saveGalleryBanner(Banner banner) {
        String data = bannerAdapter.toJson(banner);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preference_gallery_banner", data);
        editor.apply();
    }

    public void saveStyleMenuBanner(Banner banner) {
        String data = bannerAdapter.toJson(banner);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preference_style_menu_banner", data);
        editor.apply();
    }

    public void saveTooltipBanner(Banner banner) {
        // A null banner is ignored here, unlike in the other save methods. After the banner is
        // stored, its stats are merged into the full list.
        if (banner == null) return;

        String data = bannerAdapter.toJson(banner);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preference_tooltip_banner", data);
        editor.apply();

        updateBannerInList(banner);
    }

    /**
     * Example: the stored list holds ids 1 and 2, and a banner with id 2 has a displayed count of
     * 3. Entry 2's count becomes 3, and the whole list is written back.
     */
    public void updateBannerStats(Banner banner) {
        List<Banner> allBanners = getAllBanners();
        if (allBanners == null) return;

        for (Banner b : allBanners) {
            if (b.getId() == banner.getId()) {
                b.setLastDisplayTime(banner.getLastDisplayTime());
                b.setDisplayedCount(banner.getDisplayedCount());
                b.setTabed(banner.isTabed());
            }
        }

        saveAllBanners(allBanners);
    }

    /**
     * Each incoming banner is checked against every stored entry, and incoming banners are applied
     * in order. When two incoming banners share an id, the later one's values win.
     */
    public void updateBannerListStats(List banners) {
        List<Banner> allBanners = getAllBanners();
        if (allBanners == null) return;

        // The cast is unchecked, so an element that is not a Banner throws ClassCastException
        // during iteration.
        for (Banner banner : (List<Banner>) banners) {
            for (Banner b : allBanners) {
                if (b.getId() == banner.getId()) {
                    b.setLastDisplayTime(banner.getLastDisplayTime());
                    b.setDisplayedCount(banner.getDisplayedCount());
                    b.setTabed(banner.isTabed());
                }
            }
        }

        saveAllBanners(allBanners);
    }
}
