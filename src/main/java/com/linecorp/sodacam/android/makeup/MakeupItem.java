/*
 * Wraps either a built-in makeup model or a server-listed makeup behind one interface, chosen by
 * the builtin flag. For a built-in item, the id, name, color, default value and sticker come from
 * builtinModel and builtinType. For a downloaded item they come from responseItem, downloadInfo
 * and sticker. Ready status and last-used date live in downloadInfo; updates to them are written
 * through DatabaseHolder on a posted task. For a server item, setDownloadInfo must run before
 * isReady's status checks, getReadyStatus or updateReadyStatus can report real state.
 */
package com.linecorp.sodacam.android.makeup;

import android.graphics.Color;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;
import com.linecorp.sodacam.android.utils.MediaSaver;
import com.linecorp.sodacam.android.utils.StringUtils2;

import org.jetbrains.annotations.NotNull;

import unnamed.MakeupPreferences;
import unnamed.MakeupStatusInfo;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;
import unnamed.SodaUtils;

/**
 * 내장 메이크업, API로 로딩하는 메이크업 모두를 아우리기 위해 만든 클래스.
 */
public class MakeupItem {
    /**
     * Stays -1 until setProgress is called. getProgress returns the raw value, so callers must
     * treat -1 as "not set".
     */
    private float progress = -1.0f;
    public MakeupModel builtinModel;
    public BuiltinMakeup builtinType;
    private StickerModel sticker;

    /**
     * Chooses which source every getter reads. It is true only when the item is built from a
     * MakeupModel.
     */
    private boolean builtin;

    private MakeupResponseItem responseItem;
    private MakeupStatusInfo downloadInfo;

    private String cdnPrefix;

    /**
     * The built-in type is found from the model's id. getId, getName and getThumbnailColor
     * dereference builtinType, so the id must be one of the BuiltinMakeup ids.
     */
    public MakeupItem(MakeupModel item) {
        builtinModel = item;
        builtinType = BuiltinMakeup.fromId((int) item.getId());
        builtin = true;
    }

    public MakeupStatusInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Keyed by the id as text. With nothing saved, it falls back to the default value scaled by
     * 0.01, so a default of 50 becomes 0.5.
     */
    public float getSavedProgress() {
        return MakeupPreferences.getInstance().getFloat(String.valueOf(getId()), getDefaultValue() * 0.01f);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getThumbnailUrl() {
        return cdnPrefix + responseItem.thumbnail;
    }

    /**
     * Built-ins never need a download, and neither do items whose downloadType is "AUTO" in any
     * case. Any other item needs one until downloadInfo exists and reports Ready.
     */
    public boolean needsDownload() {
        if (builtin) {
            return false;
        }

        if (StringUtils2.isNotEmpty(responseItem.downloadType) && responseItem.downloadType.equalsIgnoreCase("AUTO")) {
            return false;
        }

        if (downloadInfo == null || downloadInfo.getReadyStatus() != ReadyStatus.getReady()) {
            return true;
        }

        return false;
    }

    public boolean isScreenCaptureMode() {
        if (responseItem == null) {
            return false;
        }

        return responseItem.screenCaptureMode;
    }

    public boolean isReady() {
        if (builtin) {
            return true;
        }

        if (downloadInfo == null) {
            return false;
        }

        boolean ready = downloadInfo.getReadyStatus() == ReadyStatus.getReady();
        return ready;
    }

    public void setResponseItem(MakeupResponseItem responseItem) {
        this.responseItem = responseItem;
    }

    /**
     * A null argument means no stored status exists, so a fresh one is made from responseItem.
     * That is why this must only be called on server items.
     */
    public void setDownloadInfo(MakeupStatusInfo downloadInfo) {
        if (downloadInfo != null) {
            this.downloadInfo = downloadInfo;
        } else {
            // The fresh status is None, uses the response's version, has its new mark NotShown and
            // a used date of 0. Because the used date is 0, hasNewMark can show until the end
            // date.
            this.downloadInfo = new MakeupStatusInfo(responseItem.id, ReadyStatus.Companion.getNone(), responseItem.version, NewMarkStatus.NotShown.INSTANCE, 0L);
        }
    }

    public long getId() {
        if (builtin) {
            return builtinType.getId();
        }

        return responseItem.id;
    }

    @NotNull
    public String getLocalPath() {
        // Reads responseItem, so this is only valid for downloaded items.
        return MediaSaver.getFilesDirectory() + "/makeup/" + responseItem.id;
    }

    public String getPassword() {
        return SodaUtils.newBuilder("ZIP_PASSWORD_PREFIX_").append(responseItem.version).append("_").append(responseItem.id).toString();
    }

    /**
     * Built-ins return null, which the adapter reads as "no download overlay". A server item must
     * have downloadInfo set, or this throws.
     */
    public ReadyStatus getReadyStatus() {
        return builtin ? null : downloadInfo.getReadyStatus();
    }

    public StickerModel getStickerModel() {
        return builtin ? builtinModel.getLocalStickerModel() : sticker;
    }

    public int getThumbnailColor() {
        if (builtin) {
            return builtinType.getColor2();
        }

        if (StringUtils2.isNotEmpty(responseItem.thumbnailColor)) {
            // Spaces and zero-width spaces are removed before parsing. If parsing still fails, the
            // fixed gray #A9AFB2 is used, the same as when no color is given.
            String color = responseItem.thumbnailColor.replaceAll(" ", "").replaceAll("\u200B", "");
            try {
                return Color.parseColor(color);
            } catch (Exception ignore) {
                return Color.parseColor("#A9AFB2");
            }
        }

        return Color.parseColor("#A9AFB2");
    }

    public boolean hasNewMark() {
        if (responseItem == null) {
            return false;
        }

        if (downloadInfo == null) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // The end date is parsed as epoch milliseconds, and text that is not a number throws
        // NumberFormatException to the caller. The mark shows only before that time and only while
        // the item has never been used (used date 0).
        long endTime = Long.parseLong(responseItem.newmarkEndDate);
        return endTime > currentTime && downloadInfo.getUsedDate() == 0L;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    public boolean isOriginal() {
        return builtin && builtinModel != null && builtinModel.isOriginal();
    }

    /**
     * The Downloading state is kept in memory only; every other state is also saved on a posted
     * database task. downloadInfo must be non-null.
     */
    public void updateReadyStatus(ReadyStatus readyStatus) {
        downloadInfo.setReadyStatus(readyStatus);
        if (!(readyStatus instanceof ReadyStatus.Downloading)) {
            DatabaseHolder.INSTANCE.post(() -> DatabaseHolder.INSTANCE.getMakeupStatusRepository().saveMakeupStatus(downloadInfo));
        }
    }

    /**
     * Does nothing when there is no status. A non-zero used date also turns off hasNewMark.
     */
    public void updateUsedDate(long usedDate) {
        if (downloadInfo != null) {
            downloadInfo.setUsedDate(usedDate);
            DatabaseHolder.INSTANCE.post(() -> DatabaseHolder.INSTANCE.getMakeupStatusRepository().saveMakeupStatus(downloadInfo));
        }
    }

    /**
     * A downloaded item returns 0 until its sticker, the downloaded sticker and its slider are all
     * present.
     */
    public long getDefaultValue() {
        if (builtin) {
            return builtinModel.getValue();
        }

        if (sticker == null) {
            return 0;
        }

        if (sticker.getDownloadedSticker() == null || sticker.getDownloadedSticker().getSlider() == null) {
            return 0;
        }

        return sticker.getDownloadedSticker().getSlider().getDefaultValue();
    }

    /**
     * Builds cdnPrefix + "makeup/" + id + "/" + id + "_" and passes the version and ".zip" to
     * SodaUtils.appendObjectAndText.
     */
    @NotNull
    public String getDownloadUrl() {
        return SodaUtils.appendObjectAndText(new StringBuilder().append(cdnPrefix).append("makeup/").append(responseItem.id).append("/")
                .append(responseItem.id).append("_"), responseItem.version, ".zip");
    }

    public float getProgress() {
        return this.progress;
    }

    public String getName() {
        if (builtin) {
            return SodaApplication.getContext().getResources().getString(builtinType.getFilterIconNameResId());
        }


        return responseItem.name;
    }

    public void setStickerModel(StickerModel sticker) {
        this.sticker = sticker;
    }

    /**
     * downloadInfo stays null here until setDownloadInfo is called.
     */
    public MakeupItem(MakeupResponseItem responseItem, String cdnPrefix) {
        this.responseItem = responseItem;
        this.cdnPrefix = cdnPrefix;
        this.builtin = false;
    }

    /**
     * Shallow copy: the model, sticker, response and downloadInfo objects are shared, so updating
     * the copy's status also changes the original's.
     */
    public MakeupItem(MakeupItem item) {
        this.builtinModel = item.builtinModel;
        this.builtinType = item.builtinType;
        this.sticker = item.sticker;
        this.responseItem = item.responseItem;
        this.downloadInfo = item.downloadInfo;
        this.cdnPrefix = item.cdnPrefix;
        this.progress = item.progress;

        this.builtin = item.builtin;
    }
}
