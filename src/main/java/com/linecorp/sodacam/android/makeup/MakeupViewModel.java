/*
 * Holds the state of a makeup picker screen: the item list, the selected item, the last server
 * response, stored download statuses and a loading flag. populate builds the list from a server
 * response, taking built-in entries from a local model list, attaching each entry's stored status,
 * loading already-downloaded content and starting downloads. A marketing id list kept in
 * MakeupPreferences decides which marketing entries are shown, and removeMarketIdsIfNeeded prunes
 * it against a response. Selection changes reach observers through setValue, while list changes go
 * out through postValue.
 */
package com.linecorp.sodacam.android.makeup;

import com.linecorp.sodacam.android.style.model.SodaStickerContentType;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.kuru.makeup.MakeupManager;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList;
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.MakeupPreferences;
import unnamed.MakeupStatusInfo;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;
import kotlin.text.StringsKt;
import unnamed.StylePreferences;

public final class MakeupViewModel extends ViewModel {

    /**
     * Receives makeupItemList only when updateItemReadyStatus is called with notify set.
     */
    @NotNull private final MutableLiveData<ArrayList<MakeupItem>> liveMakeupItems = new MutableLiveData<>();
    @Nullable private List<MakeupStatusInfo> makeupStatusInfos;
    /**
     * Starts as the registry's item list; getRoundedMakeupItems and getMakeupItem read this list,
     * not a list filled by populate.
     */
    @NotNull final ArrayList<MakeupItem> makeupItemList = BuiltinMakeupRegistry.INSTANCE.getItemList();

    @NotNull private final MutableLiveData<MakeupItem> liveSelectedItem = new MutableLiveData<>();
    /**
     * Defaults to a fresh original item, so a selection exists before the user picks anything.
     */
    @Nullable private MakeupItem selectedItem = new MakeupItem(MakeupManager.INSTANCE.createOrigianl());
    @Nullable private MakeupResponse makeupResponse;
    private boolean makeupPowerVisibility = true;
    private boolean isLoading;

    @Nullable
    private Long schemeSelectedId;


    @Nullable
    public final MakeupResponse convertJsonToMakeupData(@NotNull JsonObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, MakeupResponse.class);
    }


    /**
     * Appends without checking for duplicates, so an id added twice is stored twice, then
     * remembers the id as the scheme selection.
     */
    public final void addMarketItem(long makeupId) {
        List<Long> idList = MakeupPreferences.getInstance().getMarketingList();
        idList.add(makeupId);
        MakeupPreferences.getInstance().setMarketingList(idList);
        this.schemeSelectedId = makeupId;
    }

    /**
     * Stores the power under the item id as a string key, for example "12", then re-publishes the
     * same item so observers reread it; with no selection nothing is saved.
     */
    public final void saveSelectedItemPower(float power) {
        MakeupItem item = this.selectedItem;
        if (item != null) {
            MakeupPreferences.getInstance().setFloat(String.valueOf(item.getId()), power);
            liveSelectedItem.setValue(item);
        }
    }

    /**
     * Publishes through setValue, so it must run on the main thread; null is published as well.
     */
    public final void setSelectedItem(@Nullable MakeupItem newItem) {
        selectedItem = newItem;
        liveSelectedItem.setValue(selectedItem);
    }

    @Nullable
    public final MakeupItem findItemInCurrentItems(long id) {
        return BuiltinMakeupRegistry.INSTANCE.findById(id);
    }

    @NotNull
    public final MutableLiveData<MakeupItem> getLiveSelectedItem() {
        return liveSelectedItem;
    }

    @Nullable
    public final Long getSchemeSelectedId() {
        return schemeSelectedId;
    }

    @Nullable
    public final MakeupItem getSelectedItem() {
        return selectedItem;
    }

    public final boolean isLoading() {
        return isLoading;
    }

    public final boolean isNotItemInCurrentItems(long id) {
        return findItemInCurrentItems(id) == null;
    }

    public final void setMakeupPowerVisibility(boolean z) {
        this.makeupPowerVisibility = z;
    }

    @NotNull
    public final MutableLiveData<ArrayList<MakeupItem>> getLiveMakeupItems() {
        return liveMakeupItems;
    }

    @NotNull
    public final List<MakeupItem> getRoundedMakeupItems() {
        for (MakeupItem makeUpItem : this.makeupItemList) {
            makeUpItem.setProgress(((float) Math.round(makeUpItem.getDefaultValue() * 10)) * 0.001f);
        }
        return this.makeupItemList;
    }

    public final boolean getMakeupPowerVisibility() {
        return this.makeupPowerVisibility;
    }

    @Nullable
    public final MakeupResponse getMakeupResponse() {
        return this.makeupResponse;
    }

    public final void setLoading(boolean z) {
        this.isLoading = z;
    }

    public final void setSchemeSelectedId(@Nullable Long l) {
        this.schemeSelectedId = l;
    }

    @Nullable
    public final List<MakeupStatusInfo> getMakeupStatusInfos() {
        return this.makeupStatusInfos;
    }

    public final void loadDbAndRequest() {
        // Runs MakeupListTask off the calling thread through SafeAsyncTaskEx.
        new SafeAsyncTaskEx(new MakeupListTask()).execute(new Void[0]);
    }

    public final void setMakeupStatusInfos(@Nullable List<MakeupStatusInfo> list) {
        this.makeupStatusInfos = list;
    }

    @NotNull
    public final MakeupItem getMakeupItem(long id) {
        for (MakeupItem makeUpItem : this.makeupItemList) {
            if (makeUpItem.getId() == id) {
                return makeUpItem;
            }
        }
        return new MakeupItem(MakeupManager.INSTANCE.createOrigianl());
    }

    public final void requestMakeupItem(long j) {
        // The flag is raised before the task starts, so isLoading() reads true at once.
        this.isLoading = true;
        new SafeAsyncTaskEx(new MakeupLoadTask(this, j)).execute(new Void[0]);
    }


    /**
     * For each response entry, marks stored statuses with the same id but a different version as
     * NeedUpdate and saves each one; the entry whose id equals makeupInfoId is left as it is. For
     * example, response id 7 at version 3 against a stored version 2 is marked unless makeupInfoId
     * is 7.
     */
    void updateStatusInfoByVersion(List<MakeupStatusInfo> makeupStatusInfos, List<? extends MakeupResponseItem> makeupResposeList, long makeupInfoId) {
        for (MakeupResponseItem responseItem : makeupResposeList) {
            for (MakeupStatusInfo statusInfo : makeupStatusInfos) {
                if (responseItem.id == statusInfo.getId() && responseItem.version != statusInfo.getVersion() && responseItem.id != makeupInfoId) {
                    statusInfo.setReadyStatus(ReadyStatus.Companion.getNeedUpdate());
                    DatabaseHolder.INSTANCE.getMakeupStatusRepository().saveMakeupStatus(statusInfo);
                }
            }
        }
    }

    private boolean isReadyState(MakeupStatusInfo makeupStatusInfo) {
        // A missing status counts as not ready.
        return makeupStatusInfo != null && makeupStatusInfo.getReadyStatus() == ReadyStatus.Companion.getReady();
    }

    /**
     * Drops each stored marketing id that no entry in response.makeups carries, for example stored
     * [3, 5] against a response holding only 5 leaves [5].
     */
    void removeMarketIdsIfNeeded(MakeupResponse response) {
        // Iterates over a copy because the stored list is re-read and rewritten inside the loop.
        List<Long> marketingIds = new ArrayList<>(MakeupPreferences.getInstance().getMarketingList());
        for (Long marketMakeupId : marketingIds) {
            boolean found = false;
            for (final MakeupResponseItem responseItem : response.makeups) {
                long marketId = marketMakeupId.longValue();
                if (responseItem.id == marketId) {
                    found = true;
                }
            }
            if (!found) {
                List<Long> idList = MakeupPreferences.getInstance().getMarketingList();
                idList.remove(marketMakeupId);
                MakeupPreferences.getInstance().setMarketingList(idList);
            }
        }
    }

    public final void setMakeupResponse(@Nullable MakeupResponse makeupResponse) {
        this.makeupResponse = makeupResponse;
    }


    /*
     * Fills items from the response: built-in entries come from the local model list,
     * the others are downloaded when needed. The original item is always put first.
     */
    void populate(List<MakeupItem> items, MakeupModelList modelList, List<MakeupStatusInfo> makeupStatusInfos, MakeupResponse makeupResponse) {
        for (final MakeupResponseItem resItem : makeupResponse.makeups) {
            // The type is compared ignoring case; a built-in entry with no matching local model is
            // skipped.
            if (StringUtils2.isNotEmpty(resItem.type)
                    && StringsKt.equals(resItem.type, "BUILT_IN", true)) {
                MakeupItem item = null;
                for (MakeupModel modelInfo : modelList.getList()) {
                    if (resItem.id == modelInfo.getId()) {
                        item = new MakeupItem(modelInfo);
                        break;
                    }
                }
                if (item != null) {
                    item.setResponseItem(resItem);
                    item.setDownloadInfo(getMakeupItemStatusInfo(resItem, makeupStatusInfos));
                    items.add(item);
                }
            } else {
                MakeupItem mKItem = new MakeupItem(resItem, makeupResponse.cdnPrefix);
                mKItem.setDownloadInfo(getMakeupItemStatusInfo(resItem, makeupStatusInfos));
                // A marketing entry is shown only when its id is in the stored marketing list.
                if (resItem.forMarketing) {
                    long l = mKItem.getId();
                    MakeupPreferences userStyle = MakeupPreferences.getInstance();
                    List<Long> marketIdList = userStyle.getMarketingList();
                    boolean found = false;
                    for (Long valueOf : marketIdList) {
                        if (valueOf != null && valueOf.longValue() == l) {
                            found = true;
                            break;
                        }
                    }
                    // marketing items are only listed once their id is stored in the preferences
                    if (!found) {
                        continue;
                    }
                }
                items.add(mKItem);

                if (isReadyState(mKItem.getDownloadInfo())) {
                    try {
                        // A loading failure marks the item NeedUpdate without notifying, and the
                        // check below then queues it for download.
                        loadDownloadedSticker(resItem, mKItem);
                    } catch (final Exception e) {
                        updateItemReadyStatus(mKItem, ReadyStatus.Companion.getNeedUpdate(), false);
                    }
                }

                // The download type is compared ignoring case.
                boolean autoDownload = StringUtils2.isNotEmpty(resItem.downloadType)
                        && StringsKt.equals(resItem.downloadType, "AUTO", true);
                // Downloads when the entry is AUTO and not yet ready, or when its status says
                // NeedUpdate; marketing entries are never downloaded here.
                if ((autoDownload && !isReadyState(mKItem.getDownloadInfo())) ||
                        (mKItem.getDownloadInfo() != null && mKItem.getDownloadInfo().getReadyStatus() == ReadyStatus.Companion.getNeedUpdate())) {
                    if (!resItem.forMarketing) {
                        updateItemReadyStatus(mKItem, ReadyStatus.Companion.getDownloading(), false);
                        SodaDownloadService.startDownloadUnzip(SodaApplication.getContext(), mKItem.getDownloadUrl(), mKItem.getLocalPath(), mKItem.getPassword());
                        // The callback is keyed by download URL and receives both the item and its
                        // response entry.
                        SodaDownloadService.addCompleteListener(mKItem.getDownloadUrl(), new MakeupDownloadCallback(this, mKItem, resItem));
                    }
                }
            }
        }
        // Inserted after the loop so it lands ahead of every entry added above.
        items.add(0, new MakeupItem(MakeupManager.INSTANCE.createOrigianl()));
    }

    /**
     * Changes only the item's status unless notify is set; then the whole makeupItemList is posted
     * through postValue, which works from a background thread.
     */
    public final void updateItemReadyStatus(@NotNull MakeupItem makeupItem, @NotNull ReadyStatus readyStatus, boolean notify) {
        makeupItem.updateReadyStatus(readyStatus);
        if (notify) {
            liveMakeupItems.postValue(makeupItemList);
        }
    }

    void loadDownloadedSticker(MakeupResponseItem response, MakeupItem scriptMakeupItem) {
        DownloadedStickerModel scriptInfo = new DownloadedStickerModel(SodaStickerContentType.SODA_STYLE);
        String localPath = scriptMakeupItem.getLocalPath();
        final StickerModel stickerModel = scriptInfo.setFolderPathAndLoadJson(localPath);
        // The suffix is the response id in decimal, for example 42 becomes "42".
        stickerModel.setEncryptionSuffix(new StringBuilder().append(response.id).toString());
        boolean hasItems = false;
        if (stickerModel.getDownloadedSticker() != null) {
            if (stickerModel.getDownloadedSticker().items != null) {
                if (stickerModel.getDownloadedSticker().items.size() > 0) {
                    hasItems = true;
                }
            }
        }
        // Content with no sticker items leaves the item's status and sticker model unchanged.
        if (hasItems) {
            scriptMakeupItem.setStickerModel(stickerModel);
            updateItemReadyStatus(scriptMakeupItem, ReadyStatus.Companion.getReady(), false);
        }
    }

    @Nullable
    private MakeupStatusInfo getMakeupItemStatusInfo(MakeupResponseItem itemRes, List<MakeupStatusInfo> infos) {
        for (MakeupStatusInfo item : infos) {
            if (item.getId() == itemRes.id) {
                return item;
            }
        }
        return null;
    }

}
