/*
 * Holds one entry of the filter list: its item info, its LUT filter model, its stored status and
 * its strength. Instances come from local LUT filters (already usable) or from server data, which
 * stay a placeholder until populate() reads the downloaded folder. That folder path, the download
 * URL and the status writes all key off getId(). Status changes update the shared FilterStatus in
 * memory at once and hand the database write to DatabaseHolder.post.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

import android.support.annotation.NonNull;

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.FilterDataRepository;
import com.linecorp.sodacam.android.filter.FilterItemInfo;
import com.linecorp.sodacam.android.filter.model.ContentType;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.filter.model.RemoteLutFilterModel;
import com.linecorp.sodacam.android.kuru.makeup.MakeupJsonParsor;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakupElementModel;
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;

import java.io.Serializable;
import java.util.Locale;

import unnamed.FilterStatus;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import unnamed.ReadyStatus;
import unnamed.SodaUtils;

public class SodaFilterListModel implements Serializable, Cloneable {

    /**
     * Both defaults come from separate getDefaultFilter calls; the constructors that take real
     * data overwrite them.
     */
    public FilterItemInfo filterItemInfo = new FilterItemInfo(LutFilterModelManager.INSTANCE.getDefaultFilter(null));
    public LutFilterModel lutFilterModel = LutFilterModelManager.INSTANCE.getDefaultFilter(null);

    /**
     * Kept here as well as in lutFilterModel.filterPower, because populate() replaces
     * lutFilterModel and must copy this value onto the new model.
     */
    public float power;
    /**
     * Guards populate() so the sticker and makeup data load only once per instance; the
     * local-filter constructor sets it true up front.
     */
    private boolean isPopulated = false;
    @NonNull
    private FilterStatus statusInfo;
    public boolean forMarketing = false;
    public boolean isFavorite;

    public enum SodaFilterListModelType {
        Filter,
        Favorite,
        DividingLine,
        Management,
        Banner,
    }

    /**
     * Built by the private constructor, so it keeps both default filter objects and a ready status
     * with id -1.
     */
    public static SodaFilterListModel NULL = new SodaFilterListModel();
    /**
     * The type-only constructor clears filterItemInfo, so this instance reports id -1 from
     * getId().
     */
    public static SodaFilterListModel NON_SELECTED = new SodaFilterListModel(SodaFilterListModelType.Filter);
    public static final SodaFilterListModel ORIGINAL_FILTER = new SodaFilterListModel(SodaFilterListModelType.Filter, LutFilterModelManager.INSTANCE.getOriginalFilter(), 0);

    public SodaFilterListModelType sodaFilterListModelType = SodaFilterListModelType.Filter;

    private SodaFilterListModel() {
        this.statusInfo = new FilterStatus(-1,
                ReadyStatus.getReady(),
                0,
                NewMarkStatus.NotShown.INSTANCE,
                0);
    }

    /**
     * lutFilterModel keeps its field default here, while filterItemInfo is null; null-safe callers
     * such as getId and hasNewMark handle that.
     */
    public SodaFilterListModel(@NonNull SodaFilterListModelType sodaFilterListModelType) {
        this.sodaFilterListModelType = sodaFilterListModelType;
        this.filterItemInfo = null;

        this.statusInfo = new FilterStatus(-1,
                ReadyStatus.getReady(),
                0,
                NewMarkStatus.NotShown.INSTANCE,
                0);
    }

    public SodaFilterListModel(@NonNull SodaFilterListModelType sodaFilterListModelType, @NonNull FilterItemInfo filterItemInfo, @NonNull FilterStatus statusInfo, boolean forMarketing) {
        this.sodaFilterListModelType = sodaFilterListModelType;
        this.filterItemInfo = filterItemInfo;
        // Only a REMOTE placeholder; populate() later swaps in a RemoteLutFilterModel built from
        // the downloaded files.
        this.lutFilterModel = new LutFilterModel(filterItemInfo.getId(), StickerItem.ResourceLocation.REMOTE);
        this.statusInfo = statusInfo;
        this.forMarketing = forMarketing;
        this.isPopulated = false;
    }


    public SodaFilterListModel(@NonNull SodaFilterListModelType sodaFilterListModelType, @NonNull LutFilterModel lutFilterModel, long usedDate) {
        this.sodaFilterListModelType = sodaFilterListModelType;
        this.lutFilterModel = lutFilterModel;
        this.filterItemInfo = new FilterItemInfo(lutFilterModel);
        this.statusInfo = new FilterStatus(lutFilterModel.getId(),
                ReadyStatus.getReady(),
                0,
                NewMarkStatus.NotShown.INSTANCE,
                usedDate);
        // Local filters need nothing downloaded, so populate() will skip them.
        this.isPopulated = true;
    }

    public boolean isNotOriginal() {
        return !isOriginal();
    }

    public boolean isOriginal() {
        return LutFilterModelManager.INSTANCE.getOriginalFilter().getId() == getId();
    }

    public void populate() throws Exception {
        // Runs only for SERVER content that is not yet populated; the files must already sit in
        // getDownloadLocalPath().
        if (filterItemInfo.getContentType() == ContentType.SERVER && !isPopulated) {
            com.linecorp.sodacam.android.kuru.sticker.SodaSticker localStickerModel = new DownloadedStickerModel(com.linecorp.sodacam.android.style.model.SodaStickerContentType.SODA_STYLE)
                    .setFolderPathAndLoadJson(
                            getDownloadLocalPath());
            // The suffix is just the id as text, e.g. id 42 gives "42".
            localStickerModel.setEncryptionSuffix(SodaUtils.newBuilder("").append(getId()).toString());
            this.lutFilterModel = new RemoteLutFilterModel(getId()).setLocalStickerModel(localStickerModel);
            this.lutFilterModel.filterPower = power;
            populateMakeup(this.lutFilterModel);
            isPopulated = true;
        }
    }

    private void populateMakeup(LutFilterModel filterModel) {
        MakeupModel makeupModel;
        try {
            // A missing makeup.json is not an error: the filter simply gets no lip or cheek
            // settings.
            makeupModel = new MakeupJsonParsor().loadMakeupJson(getDownloadLocalPath() + "/makeup.json");
        } catch (java.io.FileNotFoundException e) {
            makeupModel = null;
        }
        if (makeupModel != null) {
            for (MakupElementModel element : makeupModel.getElements()) {
                if (element.getType().equals(KuruRenderChainWrapper.MakeupType.LIP_COLOR.name())) {
                    filterModel.setLipLutPath(String.format(Locale.US, "%smakeup/lip_color/lip_color_%04d.dat", "asset://", element.getId()))
                            .setLipLutPower(((float) element.getMax()) * 0.01f);
                } else if (element.getType().equals(KuruRenderChainWrapper.MakeupType.BLUSH.name())) {
                    filterModel.setCheekLutPath(String.format(Locale.US, "%smakeup/blush/blush_%04d.dat", "asset://", element.getId()))
                            .setCheekPower(((float) element.getMax()) * 0.01f);
                }
            }
        }
    }

    public void setPower(float power) {
        this.power = power;
        if (lutFilterModel != null) {
            lutFilterModel.filterPower = power;
        }
    }

    public String getDownloadLocalPath() {
        // Example: id 42 gives the repository's local dir followed by "/42".
        return FilterDataRepository.INSTANCE.getLocalDir() + "/" + getId();
    }

    public String getDownloadUrl() {
        // Example: id 42 at status version 3 gives the CDN prefix followed by
        // "specialFilter/42/42_3.zip".
        return FilterDataRepository.INSTANCE.getCdnPrefix() +
                "specialFilter/" + getId() + "/" + getId() + "_"
                + statusInfo.getVersion() + ".zip";
    }

    public int getId() {
        if (filterItemInfo != null) {
            return filterItemInfo.getId();
        } else {
            return -1;
        }
    }

    public String getPassword() {
        return SodaUtils.newBuilder("<password-prefix>").append(statusInfo.getVersion()).append("_").append(getId()).toString();
    }

    public ReadyStatus getReadyStatus() {
        return statusInfo.getReadyStatus();
    }

    public float getPower() {
        return power;
    }

    public boolean hasNewMark() {
        long now = System.currentTimeMillis();
        // True only while the new-mark end date is still ahead and the filter has never been used
        // (used date 0).
        return filterItemInfo != null &&
                (filterItemInfo.getNewMarkEndDate() > now) &&
                statusInfo.getUsedDate() == 0;
    }

    public void updateUsedDate(final long time) {
        // Memory is updated first so the list reflects the change before the posted database write
        // runs.
        statusInfo.setUsedDate(time);
        DatabaseHolder.INSTANCE.post(() -> DatabaseHolder.INSTANCE.getFilterRepository().updateStatusUsedDate(getId(), time));
    }

    public void updateReadyStatus(ReadyStatus readyStatus) {
        statusInfo.setReadyStatus(readyStatus);

        // Downloading is kept in memory only; every other status, such as ready or failed, is
        // written as the whole FilterStatus.
        if (!(readyStatus instanceof ReadyStatus.Downloading)) {
            DatabaseHolder.INSTANCE.post(() -> DatabaseHolder.INSTANCE.getFilterRepository().updateStatus(statusInfo));
        }
    }

    public FilterStatus getStatusInfo() {
        return statusInfo;
    }

    @Override
    public SodaFilterListModel clone() {
        try {
            SodaFilterListModel clone = (SodaFilterListModel) super.clone();
            // Only lutFilterModel is copied; filterItemInfo and statusInfo stay shared, so status
            // updates on the clone also show on the original.
            clone.lutFilterModel = lutFilterModel.clone();
            clone.filterItemInfo = filterItemInfo;
            clone.statusInfo = statusInfo;

            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
