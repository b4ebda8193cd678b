/*
 * Stores one sticker's local state as a Room row in the "sticker" table, keyed by stickerId: its
 * download readiness, read and favorite flags, dates, section and lens data. Ready-status changes
 * go through setReadyStatusWithDownloadedDate, which may defer the change with DelayedTaskUtils,
 * then sets the status through setReadyStatusInner and calls sync. Most setters call sync after
 * changing a field, and sync does nothing while the status is DOWNLOADING or REDOWNLOADING.
 * Download progress is kept only in memory, in a BehaviorSubject that is not a table column.
 */
package com.fendezo.sticker.model.status;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.linecorp.kale.android.camera.shooting.sticker.CategoryIndexType;
import com.linecorp.kale.android.camera.shooting.sticker.DownloadType;
import com.fendezo.sticker.model.SectionType;
import com.fendezo.sticker.model.sticker.Sticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

import unnamed.DelayedTaskUtils;
import unnamed.EmptyRunnable;
import unnamed.Holder;
import io.reactivex.subjects.BehaviorSubject;

@Entity(tableName = "sticker")
public class StickerStatus {
    public enum MainNewStatus {
        NOT_YET(0),
        SHOW(1),
        ALREADY_SHOWN(2);

        public final int value;

        MainNewStatus(int value) {
            this.value = value;
        }

        /**
         * Any integer that matches no constant, such as 7, falls back to NOT_YET.
         */
        public static MainNewStatus from(int value) {
            for (MainNewStatus status : MainNewStatus.values()) {
                if (status.value == value) return status;
            }
            return NOT_YET;
        }
    }

    public enum DownloadLocation {
        NOT_YET(0),
        DEFAULT(1),
        MINICAM(2),
        BG(3),
        STORY_STYLE(4),
        UGC_CAMERA(5);

        public final int value;

        DownloadLocation(int value) {
            this.value = value;
        }

        /**
         * Unmatched values, such as 9, fall back to NOT_YET instead of failing.
         */
        public static DownloadLocation from(int value) {
            for (DownloadLocation location : DownloadLocation.values()) {
                if (location.value == value) return location;
            }
            return NOT_YET;
        }

        public boolean isSS() {
            return this == STORY_STYLE;
        }

        public boolean isBG() {
            return this == BG;
        }
    }

    /**
     * The numeric values are not in declaration order and skip some numbers, so code must match on
     * value rather than ordinal.
     */
    public enum ReadyStatus {
        INITIAL(0),
        DOWNLOADING(1),
        READY(5),
        FAILED_OR_UPDATED(3),
        DELETED(6),
        DELETED_BY_SYSTEM(7),
        READY_EXCLUDED_IN_MY(8),

        REDOWNLOADING(100);

        public final int value;

        ReadyStatus(int value) {
            this.value = value;
        }

        /**
         * Both in-progress states map to INITIAL, so a download that was running when the row was
         * saved comes back as not started. Examples: 100 gives INITIAL, 5 gives READY, and 2,
         * which matches no constant, also ends as INITIAL.
         */
        public static ReadyStatus fromDbValue(int val) {
            for (ReadyStatus status : ReadyStatus.values()) {
                if (DOWNLOADING.value == val || REDOWNLOADING.value == val) {
                    return INITIAL;
                } else if (FAILED_OR_UPDATED.value == val) {
                    return FAILED_OR_UPDATED;
                } else if (status.value == val) {
                    return status;
                }
            }
            return INITIAL;
        }

        /**
         * Progress and status are shown in turn: a ready sticker shows neither, and otherwise
         * progress shows exactly when the status does not. For example, INITIAL with MANUAL shows
         * status and no progress, while DOWNLOADING shows progress.
         */
        public boolean ableToShowProgress(DownloadType dt) {
            if (ready()) {
                return false;
            }
            return !ableToShowStatus(dt);
        }

        /**
         * INITIAL shows a status only for MANUAL or LENS_MADE download types, while
         * FAILED_OR_UPDATED and DELETED always do.
         */
        public boolean ableToShowStatus(DownloadType dt) {
            switch (this) {
                case INITIAL:
                    if (dt == DownloadType.MANUAL || dt == DownloadType.LENS_MADE) {
                        return true;
                    }
                    return false;
                case FAILED_OR_UPDATED:
                case DELETED:
                    return true;
                default:
                    return false;
            }
        }

        public boolean downloading() {
            return DOWNLOADING.equals(this) || REDOWNLOADING.equals(this);
        }

        public boolean isDelete() {
            return DELETED == this;
        }

        public boolean isDeletedBySystem() {
            return this == DELETED_BY_SYSTEM;
        }

        /**
         * A download has ended when it reached either ready state or failed; DELETED does not
         * count as ended.
         */
        public boolean isEnd() {
            return ready() || FAILED_OR_UPDATED.equals(this);
        }

        public boolean isFailed() {
            return FAILED_OR_UPDATED.equals(this);
        }

        public boolean isInitial() {
            return INITIAL.equals(this);
        }

        /**
         * READY_EXCLUDED_IN_MY counts as ready here too, so every check that calls ready() treats
         * both constants the same way.
         */
        public boolean ready() {
            return READY.equals(this) || READY_EXCLUDED_IN_MY.equals(this);
        }
    }

    public enum Mode {
        ALL(1),
        EDIT(2),
        EFFECT(4);

        public final int value;

        Mode(int value) {
            this.value = value;
        }
    }

    /**
     * Shared instance built from Sticker.NULL; isDownloadedManually compares against it to rule
     * out this placeholder.
     */
    public static final StickerStatus NULL = new StickerStatus(Sticker.NULL);
    /**
     * Negative sentinels, kept apart from the percent values that setDownloadProgress pushes.
     */
    public static int PROGRESS_NONE = -1;
    public static int PROGRESS_INFINITY = -2;

    @ColumnInfo(name = "read")
    public boolean readFlag;

    @ColumnInfo(name = "favorite")
    private boolean favorite;
    @ColumnInfo(name = "favorite_date")
    private long favoriteDate;

    @ColumnInfo(name = "status")
    @NonNull
    private ReadyStatus readyStatus = ReadyStatus.INITIAL;

    @ColumnInfo(name = "downloaded_type")
    @NonNull
    public DownloadType downloadType = DownloadType.NONE;

    @ColumnInfo(name = "sticker_id")
    @PrimaryKey
    public long stickerId;

    @ColumnInfo(name = "modified_date")
    public long modifedDate;
    @ColumnInfo(name = "downloaded_date")
    public long downloadedDate;
    @ColumnInfo(name = "created_date")
    public long createdDate;
    @ColumnInfo(name = "is_shared_sticker")
    public boolean isShared;
    @ColumnInfo(name = "main_new")
    @NonNull
    public MainNewStatus mainNewStatus = MainNewStatus.NOT_YET;

    @ColumnInfo(name = "storage_optimized")
    public boolean storageOptimized;

    @ColumnInfo(name = "creators_sticker")
    public boolean isCreatorsSticker;

    @ColumnInfo(name = "section_type")
    @NonNull
    public SectionType sectionType = SectionType.NULL;

    @ColumnInfo(name = "ignore_section")
    public boolean ignoreSection = false;

    @ColumnInfo(name = "ignore_camera_position")
    public boolean ignoreCameraPosition = false;

    @ColumnInfo(name = "download_location")
    @NonNull
    public DownloadLocation downloadLocation = DownloadLocation.NOT_YET;

    @ColumnInfo(name = "category_index_type")
    public Set<CategoryIndexType> categoryIndexTypes = new HashSet<>();

    /**
     * Starts at PROGRESS_NONE, and as a BehaviorSubject it hands each new subscriber the latest
     * value at once.
     */
    @Ignore
    public BehaviorSubject<Integer> progress = BehaviorSubject.createDefault(PROGRESS_NONE);

    @ColumnInfo(name = "json")
    private String json;

    @ColumnInfo(name = "last_used")
    public long lastUsedDate;

    @ColumnInfo(name = "last_taken")
    public long lastTakenDate;

    @ColumnInfo(name = "rolling_thumbnail_index")
    public int rollingThumbnailIndex;

    @ColumnInfo(name = "lens_asset_sticker")
    public boolean isLensAsset;

    @ColumnInfo(name = "lens_created_sticker")
    public boolean isLensCreatedSticker;

    @ColumnInfo(name = "lens_asset_types")
    public List<Integer> lensTypes;

    @ColumnInfo(name = "lens_last_used_dates")
    public Map<Integer, Long> lensLastUsedDates = new HashMap<>();

    @ColumnInfo(name = "lens_missing_asset_ids")
    public List<Long> lensMissingAssetIds = new ArrayList<>();

    @ColumnInfo(name = "edit_text_once")
    public boolean editTextOnce;

    // 메타스티커 타입
    @ColumnInfo(name = "is_meta_only")
    public boolean isMetaOnly;

    // 유저 이펙트
    @ColumnInfo(name = "is_user_effect_sticker")
    public boolean isDiscover;

    /**
     * Set when DELETED_BY_SYSTEM is requested and cleared by the next posted READY task, which
     * then leaves the dates as they are.
     */
    @Ignore // DB 저장이 되지 않도록 하기 위함
    public boolean deletedBySystem;

    public StickerStatus() {}

    /**
     * Uses Sticker.NULL and updates the order when the status becomes ready.
     */
    public void setReadyStatusWithDownloadedDate(ReadyStatus status) {
        setReadyStatusWithDownloadedDate(status, true, Sticker.NULL);
    }

    public void setReadyStatusWithDownloadedDate(final ReadyStatus readyStatus, final boolean updateOrderOnReady, final Sticker sticker) {
        // The flag is set before the same-status check, so it is raised even when the status is
        // already DELETED_BY_SYSTEM.
        if (readyStatus == ReadyStatus.DELETED_BY_SYSTEM) {
            deletedBySystem = true;
        }

        // Repeating the current status does nothing, so no dates change and sync is not called.
        if (this.readyStatus == readyStatus) {
            return;
        }

        switch (readyStatus) {
            case READY:
            case READY_EXCLUDED_IN_MY:
                if (!sticker.isNull()) {
                    Holder holder = Holder.INSTANCE;
                    throw null;
                }

                // The ready states are applied later through the posted task, so getReadyStatus
                // keeps returning the old status until that task runs.
                DelayedTaskUtils.post(new EmptyRunnable() {
                    @Override
                    protected void runSafely() {
                        // A normal download stamps the downloaded, last-taken and last-used dates
                        // with the same current time. After a system deletion the old dates are
                        // kept and the flag is reset instead.
                        if (!deletedBySystem) {
                            downloadedDate = System.currentTimeMillis();
                            lastTakenDate = lastUsedDate = downloadedDate;
                        } else {
                            deletedBySystem = false;
                        }

                        applyReadyStatus(StickerStatus.this, readyStatus);

                        if (readyStatus == ReadyStatus.READY) {
                            Holder holder = Holder.INSTANCE;
                            throw null;
                        }
                    }
                });
                break;
            // Posts its task and then falls through to default, so this status, unlike the ready
            // ones, is set at once.
            case DELETED_BY_SYSTEM:
                DelayedTaskUtils.post(new EmptyRunnable() {
                    @Override
                    protected void runSafely() {
                        Holder holder = Holder.INSTANCE;
                        throw null;
                    }
                });
                //no break:
            default:
                setReadyStatusInner(readyStatus);
        }
    }

    /**
     * Clearing editTextOnce on DELETED means a re-downloaded sticker starts with that flag false.
     */
    private void setReadyStatusInner(ReadyStatus readyStatus) {
        this.readyStatus = readyStatus;

        if (readyStatus.isDelete()) {
            editTextOnce = false;
        }
        sync();
    }

    @Ignore
    public StickerStatus(final Sticker item) {
        this.stickerId = item.stickerId;
        // Uses setReadyStatus, which skips sync, so a new object is not synced during
        // construction. Local download types start READY and all others start INITIAL.
        this.setReadyStatus(item.getDownloadType().isLocal() ? ReadyStatus.READY : ReadyStatus.INITIAL);
        this.modifedDate = item.modifiedDate;
        this.createdDate = System.currentTimeMillis();
        // A non-empty creator package marks the sticker as a creator's sticker and takes its
        // modified date from updated instead of modifiedDate.
        if (item.creatorPackage != null && !item.creatorPackage.isEmpty()) {
            this.isCreatorsSticker = true;
            this.modifedDate = item.updated;
        }
    }

    @Ignore
    public StickerStatus(long stickerId, DownloadType downloadType, long modified) {
        this.stickerId = stickerId;
        this.setReadyStatus(downloadType.isLocal() ? ReadyStatus.READY : ReadyStatus.INITIAL);
        this.modifedDate = modified;
        this.createdDate = System.currentTimeMillis();
    }

    /**
     * Static entry point that lets the posted task apply the status through the private setter.
     */
    static void applyReadyStatus(StickerStatus stickerStatus, ReadyStatus status) {
        stickerStatus.setReadyStatusInner(status);
    }

    public long getFavoriteDate() {
        return favoriteDate;
    }

    public String getJson() {
        return json;
    }

    public ReadyStatus getReadyStatus() {
        return readyStatus;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    /**
     * True when either flag is set; syncDelete clears both.
     */
    public boolean hasMetaOnly() {
        return storageOptimized || isMetaOnly;
    }

    public boolean isDownloadedManually(Sticker item) {
        // The NULL placeholder is never manual. Otherwise this row's own download type decides,
        // and the item's type is used only when that field is null.
        return NULL.equals(this) == false && (DownloadType.MANUAL.equals(this.downloadType) || (this.downloadType == null && DownloadType.MANUAL.equals(item.getDownloadType())));
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setDownloadLocation(DownloadLocation item) {
        this.downloadLocation = item;
        sync();
    }

    /**
     * Pushes the value straight to subscribers; it is not stored in the table and does not call
     * sync.
     */
    public void setDownloadProgress(int percent) {
        progress.onNext(percent);
    }

    /**
     * Like setFavoriteDate and setJson, this does not call sync, so the caller must save the
     * change.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFavoriteDate(long favoriteDate) {
        this.favoriteDate = favoriteDate;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setLensMissingAssetIds(List<Long> ids) {
        lensMissingAssetIds = ids;
        sync();
    }

    void setMainNewStatus(MainNewStatus status) {
        mainNewStatus = status;
        sync();
    }

    /**
     * Returns whether the flag changed, and syncs only when it did, so setting the same value
     * twice causes no second sync.
     */
    public boolean setReadFlag(boolean readFlag) {
        if (this.readFlag == readFlag) {
            return false;
        }

        this.readFlag = readFlag;
        sync();
        return true;
    }

    /**
     * Sets the field directly, with no sync, no deferral and no editTextOnce reset, unlike
     * setReadyStatusWithDownloadedDate.
     */
    public void setReadyStatus(@NonNull ReadyStatus readyStatus) {
        this.readyStatus = readyStatus;
    }

    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
        sync();
    }

    public void sync() {
        // Changes made during a download are not synced; they go out with the next sync after the
        // status leaves the downloading states.
        if (getReadyStatus().downloading()) {
            return;
        }

        Observable.just(this).subscribe((status) -> {
            Holder holder = Holder.INSTANCE;
            throw null;
        });
    }

    /**
     * Sets DELETED directly rather than through setReadyStatusWithDownloadedDate, so no task is
     * posted and the same-status check is skipped. Clearing both meta flags makes hasMetaOnly
     * false afterwards.
     */
    public void syncDelete() {
        if (getReadyStatus().downloading()) {
            return;
        }
        storageOptimized = false;
        isMetaOnly = false;
        this.readyStatus = ReadyStatus.DELETED;
        if (this.readyStatus.isDelete()) {
            editTextOnce = false;
        }
        sync();
    }
}
