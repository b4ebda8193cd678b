/*
 * Keeps the process-wide style picker state for the camera in static fields behind the INSTANCE
 * singleton. That state is a map of style items by id, the recent and favorite item lists, lazily
 * built recent and favorite category items, a set of used ids, a map of status changes and a
 * parsed JSON result. Items must be registered through setStyleItem first.
 * readFavoriteCategoryAndUpdateStyleList reports failure on the main thread while the map is
 * empty. Otherwise it posts loadFavoriteCategory through DatabaseHolder, then hands the rebuilt
 * favorite list to the callback and to StyleManager on the main thread.
 */
package com.linecorp.sodacam.android.style;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.linecorp.sodacam.android.style.response.StyleCategoryItem;
import com.linecorp.sodacam.android.style.response.StyleJsonResult;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.linecorp.sodacam.android.database.DatabaseHolder;
import unnamed.StyleManager;
import unnamed.StyleStatusInfo;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ThreadUtils;

public final class StyleItemsManager {
    public static final int MY_STYLE_CATEGORY_MAX_COUNT = 6;

    public static final long ORIGINAL_ID = 0L;
    /**
     * Ids 1 and 2 match the ids built by getRecentCategory and getFavoriteCategory and tested by
     * isRecentCategory and isFavoriteCategory, which use the literals rather than these constants.
     */
    public static final long RECENT_CATEGORY_ID = 1L;
    public static final long FAVORITE_CATEGORY_ID = 2L;

    @NotNull
    public static final String STYLE_FREE = "FREE";
    @NotNull
    public static final String STYLE_FILTER = "FILTER";
    @NotNull
    public static final String STYLE_EFFECT = "EFFECT";
    @NotNull
    public static final String STYLE_KIRA_KIRA = "KIRAKIRA";
    @NotNull
    public static final String STYLE_MAKE_UP = "MAKEUP";
    @NotNull
    public static final StyleItemsManager INSTANCE = new StyleItemsManager();
    /**
     * One shared instance is returned by getEmptyStyleItem on every call, so a change made through
     * it is seen by every caller.
     */
    @NotNull
    private static final StyleItem emptyStyleItem = new StyleItem();
    @NotNull
    private static final ArrayList<StyleItem> recentStyleItemList = new ArrayList<>();
    @NotNull
    private static final ArrayList<StyleItem> favoriteStyleItemList = new ArrayList<>();
    /**
     * Master index of style items by id, filled through setStyleItem; favorites are cloned from
     * it, so an id missing here is dropped when favorites load.
     */
    @NotNull
    private static final HashMap<Long, StyleItem> styleItemMap = new HashMap<>();
    /**
     * Handed out directly by getUsedStyleItemIds, so callers edit this set in place.
     */
    @NotNull
    private static final HashSet<Long> usedStyleItemIds = new HashSet<>();
    /**
     * Keyed by style id; a second put for the same id replaces the first status.
     */
    @NotNull
    private static final HashMap<Long, StyleStatusInfo> statusUpdatedMap = new HashMap<>();
    @Nullable
    private static StyleCategoryItem recentCategoryItem;
    @Nullable
    private static StyleCategoryItem favoriteCategoryItem;
    /**
     * Stays null until loadJsonResult runs.
     */
    @Nullable
    private static StyleJsonResult styleJsonResult;

    private static boolean takeWithStyleListOpen;
    private static boolean isSwitchGallery = false;
    private static boolean needToRefresh = false;

    /**
     * Private so INSTANCE remains the only instance.
     */
    private StyleItemsManager() {
    }

    public final boolean getTakeWithStyleListOpen() {
        return takeWithStyleListOpen;
    }

    public final void setTakeWithStyleListOpen(boolean open) {
        takeWithStyleListOpen = open;
    }

    public final int size() {
        // Counts registered items in the map, not entries in the recent or favorite lists.
        return styleItemMap.size();
    }

    public final boolean isEmpty() {
        return styleItemMap.isEmpty();
    }

    @Nullable
    public final StyleItem getStyleItemFromMap(long styleId) {
        return styleItemMap.get(styleId);
    }

    @NotNull
    public final HashSet<Long> getUsedStyleItemIds() {
        return usedStyleItemIds;
    }

    public final void setStyleItem(long styleId, @NotNull StyleItem styleItem) {
        Intrinsics.checkNotNullParameter(styleItem, "styleItem");
        styleItemMap.put(Long.valueOf(styleId), styleItem);
    }

    /**
     * Builds the recent category on first use with id 1, the localized name and an empty id list,
     * and returns that same object until setRecentCategoryItem replaces it; setting null makes the
     * next call build a fresh empty one.
     */
    @NotNull
    public final StyleCategoryItem getRecentCategory() {
        if (recentCategoryItem == null) {
            StyleCategoryItem styleCategoryItem = new StyleCategoryItem(
                    1L, SodaApplication.getContext().getString(R.string.style_category_recent), new ArrayList<>(), null, null, 0);
            recentCategoryItem = styleCategoryItem;
        }
        StyleCategoryItem styleCategoryItem2 = recentCategoryItem;
        Intrinsics.checkNotNull(styleCategoryItem2);
        return styleCategoryItem2;
    }

    @Nullable
    public final StyleCategoryItem getRecentCategoryItem() {
        return recentCategoryItem;
    }

    @Nullable
    public final StyleCategoryItem getFavoriteCategoryItem() {
        return favoriteCategoryItem;
    }

    public final void setFavoriteCategoryItem(@Nullable StyleCategoryItem styleCategoryItem) {
        favoriteCategoryItem = styleCategoryItem;
    }

    public final void setRecentCategoryItem(@Nullable StyleCategoryItem styleCategoryItem) {
        recentCategoryItem = styleCategoryItem;
    }

    @Nullable
    public final SodaSticker getDownloadStickerModel(@NotNull StyleItem styleItem) {
        Intrinsics.checkNotNullParameter(styleItem, "styleItem");
        StyleItem style = styleItemMap.get(styleItem.getStyleId());
        return style == null ? null : style.getDownloadStickerModel();
    }

    public final boolean isRecentCategory(@NotNull StyleCategoryItem styleCategoryItem) {
        // A category with a null id is neither recent nor favorite.
        Intrinsics.checkNotNullParameter(styleCategoryItem, "styleCategoryItem");
        Long id = styleCategoryItem.getId();
        return id != null && id == 1L;
    }

    public final boolean isFavoriteCategory(@NotNull StyleCategoryItem styleCategoryItem) {
        Intrinsics.checkNotNullParameter(styleCategoryItem, "styleCategoryItem");
        Long id = styleCategoryItem.getId();
        return id != null && id == 2L;
    }

    @NotNull
    public final StyleItem getEmptyStyleItem() {
        return emptyStyleItem;
    }

    @NotNull
    public final ArrayList<StyleItem> getRecentStyleItemList() {
        return recentStyleItemList;
    }

    @NotNull
    public final ArrayList<StyleItem> getFavoriteStyleItemList() {
        return favoriteStyleItemList;
    }

    /**
     * Only the item list is cleared; the favorite category's id list keeps its ids until
     * loadFavoriteCategory runs again.
     */
    public final void clearFavoriteList() {
        favoriteStyleItemList.clear();
        StyleManager.notifyFavoriteReset();
    }

    public final void clearStatusUpdatedItem() {
        statusUpdatedMap.clear();
    }

    public final boolean hasStatusUpdatedItem() {
        return !statusUpdatedMap.isEmpty();
    }

    /**
     * Filters a copy so removing through the iterator cannot disturb the caller's list, then
     * refills the caller's list in place, keeping order; for example [A(favorite), B, C(favorite)]
     * becomes [B].
     */
    public final void clearFavoriteStyleList(@NotNull ArrayList<StyleItem> styleItemList) {
        Intrinsics.checkNotNullParameter(styleItemList, "styleItemList");
        ArrayList<StyleItem> tmpStyleItemList = new ArrayList<>(styleItemList);
        Iterator iterator = tmpStyleItemList.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "");
        while (iterator.hasNext()) {
            StyleItem it = (StyleItem) iterator.next();
            if (it.isFavoriteCategory()) {
                iterator.remove();
            }
        }
        styleItemList.clear();
        styleItemList.addAll(tmpStyleItemList);
    }

    public final boolean getNeedToRefresh() {
        return needToRefresh;
    }

    public final void setNeedToRefresh(boolean b) {
        needToRefresh = b;
    }

    public final void setSwitchGallery(boolean b) {
        isSwitchGallery = b;
    }

    public final boolean isSwitchGallery() {
        return isSwitchGallery;
    }

    /**
     * Acts only for a registered id and updates the map's instance, not the passed one; the
     * timestamp is taken when the posted task runs, not when this is called.
     */
    public final void addTakenStyleItemAtRecentCategory(@NotNull StyleItem selectedStyleItem) {
        Intrinsics.checkNotNullParameter(selectedStyleItem, "selectedStyleItem");
        long styleId = selectedStyleItem.getStyleId();
        StyleItem selected = styleItemMap.get(styleId);
        if (selected == null) {
            return;
        }
        DatabaseHolder.INSTANCE
                .post(() -> {
                    Intrinsics.checkNotNullParameter(selected, "$it");
                    selected.updatePhotoTakenDate(System.currentTimeMillis());
                });
    }

    /**
     * Counts the favorite category's ids; after loadFavoriteCategory this equals the favorite item
     * list size, since each matched row adds one to both.
     */
    public final int getFavoriteItemSize() {
        StyleCategoryItem favoriteCategory = getFavoriteCategory();
        List<Long> styleIds = favoriteCategory.getStyleIds();
        return styleIds.size();
    }

    /**
     * Favorites sit ahead of every other category, so other start positions shift by the favorite
     * count; a category starting at 10 with 3 favorites starts at 13.
     */
    public final int getCategoryStartPosition(@NotNull StyleCategoryItem styleCategoryItem) {
        Intrinsics.checkNotNullParameter(styleCategoryItem, "styleCategoryItem");
        if (isFavoriteCategory(styleCategoryItem)) {
            return 0;
        }
        return styleCategoryItem.getCategoryStartPosition() + getFavoriteItemSize();
    }

    /**
     * Items match on equal ids and equal categories; two null categories count as equal.
     */
    public final boolean isSameStyleItem(@NotNull StyleItem styleItem, @NotNull StyleItem otherStyleItem) {
        Intrinsics.checkNotNullParameter(styleItem, "styleItem");
        Intrinsics.checkNotNullParameter(otherStyleItem, "otherStyleItem");
        if (styleItem.getStyleId() != otherStyleItem.getStyleId()) {
            return false;
        }
        StyleCategoryItem styleCategoryItem = styleItem.getStyleCategoryItem();
        StyleCategoryItem styleCategoryItem2 = otherStyleItem.getStyleCategoryItem();
        return Intrinsics.areEqual(styleCategoryItem, styleCategoryItem2);
    }

    public final void loadJsonResult() {
        // Parses the stored etag data with Gson and replaces the previous result; a null stored
        // value leaves the field null.
        styleJsonResult = new Gson().fromJson(DatabaseHolder.INSTANCE.getDatabase().getEtagDao().getData(4L), StyleJsonResult.class);
    }

    /**
     * The empty-map path returns at once without touching the database; on success the callback
     * receives the live favorite list rather than a copy.
     */
    public final void readFavoriteCategoryAndUpdateStyleList(@NotNull final StyleItemsManager.OnCallback onCallback) {
        Intrinsics.checkNotNullParameter(onCallback, "onCallback");
        if (styleItemMap.isEmpty()) {
            ThreadUtils.runOnMainThread(() -> {
                Intrinsics.checkNotNullParameter(onCallback, "$onCallback");
                onCallback.onReadFail();
            });
            return;
        }
        DatabaseHolder.INSTANCE
                .post(() -> {
                    Intrinsics.checkNotNullParameter(onCallback, "$onCallback");
                    INSTANCE.loadFavoriteCategory();
                    ThreadUtils.runOnMainThread(() -> {
                        Intrinsics.checkNotNullParameter(onCallback, "$onCallback");
                        onCallback.onReadComplete(StyleItemsManager.INSTANCE.getFavoriteStyleItemList());
                        StyleManager.notifyFavoriteListUpdated(StyleItemsManager.INSTANCE.getFavoriteStyleItemList());
                    });
                });
    }

    public final void loadFavoriteCategory() {
        StyleItem styleItem;
        StyleItem cloneStyleItem;
        // Both are cleared so a reload does not duplicate entries.
        getFavoriteCategory().getStyleIds().clear();
        favoriteStyleItemList.clear();
        List<StyleStatusInfo> savedFavoriteList = DatabaseHolder.INSTANCE.getDatabase().getStyleStatusDao().getFavorites();
        // Positions count down from the last index because each clone is inserted at the front,
        // reversing the DAO order: rows [a, b, c] yield [c, b, a].
        int index = savedFavoriteList.size() - 1;
        if (index < 0) {
            index = 0;
        }
        for (StyleStatusInfo info : savedFavoriteList) {
            styleItem = styleItemMap.get(Long.valueOf(info.getId()));
            // Rows whose id is unregistered, or whose clone is null, are skipped without changing
            // index.
            if (styleItem == null) continue;
            // Works on a clone so setting the favorite status, position and category leaves the
            // shared map entry unchanged.
            cloneStyleItem = styleItem.clone();
            if (cloneStyleItem == null) continue;
            cloneStyleItem.setSelected(false);
            INSTANCE.getFavoriteCategory().getStyleIds().add(0, Long.valueOf(info.getId()));
            cloneStyleItem.setStyleStatusInfo(info);
            cloneStyleItem.setStylePosition(index);
            cloneStyleItem.setStyleCategoryItem(INSTANCE.getFavoriteCategory());
            INSTANCE.getFavoriteStyleItemList().add(0, cloneStyleItem);
            index--;
        }
        // Renumbers from zero because skipped rows leave gaps; with b skipped, a gets 2 and c gets
        // 1, so [c, a] carries positions 1 and 2 until this loop makes them 0 and 1.
        for (int i = 0; i < favoriteStyleItemList.size(); i++) {
            favoriteStyleItemList.get(i).setStylePosition(i);
        }
        takeWithStyleListOpen = false;
    }

    /**
     * Same lazy pattern as getRecentCategory, with id 2 and the favorite name.
     */
    @NotNull
    public final StyleCategoryItem getFavoriteCategory() {
        if (favoriteCategoryItem == null) {
            StyleCategoryItem styleCategoryItem = new StyleCategoryItem(
                    2L, SodaApplication.getContext().getString(R.string.style_category_favorite), new ArrayList<>(), null, null, 0);
            favoriteCategoryItem = styleCategoryItem;
        }
        StyleCategoryItem styleCategoryItem2 = favoriteCategoryItem;
        Intrinsics.checkNotNull(styleCategoryItem2);
        return styleCategoryItem2;
    }

    public final void putStatusUpdatedItem(long styleId, @NotNull StyleStatusInfo status) {
        Intrinsics.checkNotNullParameter(status, "status");
        statusUpdatedMap.put(Long.valueOf(styleId), status);
    }

    @Nullable
    public final StyleJsonResult getStyleJsonResult() {
        return styleJsonResult;
    }

    @Nullable
    public final StyleItem findStyleItem(@NotNull List<StyleItem> styleItemList, long styleId, boolean isRecent) {
        Intrinsics.checkNotNullParameter(styleItemList, "styleItemList");
        return styleItemList.stream()
                .filter(it -> (it.getStyleId() == styleId && it.isRecentCategory() == isRecent) ? true : false)
                .findFirst()
                .orElse(null);
    }

    /**
     * With isSodaNErrorOnly set, only ready state is checked; otherwise an empty item is also
     * rejected; in both cases an item with a mission is invalid. A ready, empty item without a
     * mission passes only with the flag set.
     */
    public final boolean isValidate(@NotNull StyleItem styleItem, boolean isSodaNErrorOnly) {
        Intrinsics.checkNotNullParameter(styleItem, "styleItem");
        if (isSodaNErrorOnly) {
            if (!styleItem.isReadyState()) {
                return false;
            }
        } else {
            if (!styleItem.isReadyState() || styleItem.isEmptyItem()) {
                return false;
            }
        }
        return !styleItem.hasMission();
    }

    /**
     * The manager invokes both methods only from tasks run through ThreadUtils.runOnMainThread.
     */
    public interface OnCallback {
        void onReadFail();

        void onReadComplete(@NotNull List<StyleItem> list);

        final class DefaultImpls {
            /**
             * Default onReadFail does nothing beyond its null check.
             */
            public static void onReadFail(@NotNull StyleItemsManager.OnCallback callback) {
                Intrinsics.checkNotNullParameter(callback, "this");
            }
        }
    }
}
