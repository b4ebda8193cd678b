/*
 * Removes styles and lens assets that have gone unused for more than 14 days, both from device
 * storage and from their database tables. deleteUnusedContents takes one timestamp and runs two
 * independent passes with it. The style pass resets and deletes each stale ACTIVE style on the io
 * scheduler, then asks the view model to refresh. The asset pass deletes stale downloaded assets,
 * except those the selected style's JSON refers to. Each pass puts its subscription into its own
 * static DisposableSlot, and cancel clears both slots.
 */
package com.linecorp.sodacam.android.style;

import android.util.Log;

import com.linecorp.sodacam.android.kuru.style.StickerItemHelper;
import com.linecorp.sodacam.android.utils.StoragePathUtils;
import com.navercorp.nelo2.android.n;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import com.linecorp.sodacam.android.database.AppDatabase;
import io.reactivex.schedulers.Schedulers;
import unnamed.AssetDao;
import unnamed.AssetKey;
import kotlin.collections.CollectionsKt;
import io.reactivex.disposables.Disposable;
import unnamed.DisposableSlot;
import unnamed.FileCleaner;
import unnamed.FileUtils;
import unnamed.LensAsset;
import kotlin.jvm.internal.Intrinsics;
import unnamed.RxConverters;
import io.reactivex.Single;
import io.reactivex.Completable;
import unnamed.StickerRepository;
import unnamed.StyleEntity;
import unnamed.StyleState;
import kotlin.Unit;

public final class ContentDeletionManager {

    @NotNull
    public static final ContentDeletionManager INSTANCE = new ContentDeletionManager();

    /**
     * 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms.
     */
    private static final long TWO_WEEKS = TimeUnit.DAYS.toMillis(14);

    private static final long unusedTimeLimit = TWO_WEEKS;

    /**
     * Holds the subscription of the latest style pass; each run replaces it, and cancel sets it to
     * null.
     */
    @NotNull
    private static final DisposableSlot styleDeleteDisposable = new DisposableSlot();

    @NotNull
    private static final DisposableSlot assetDeleteDisposable = new DisposableSlot();

    private ContentDeletionManager() {
    }

    public final void cancel() {
        styleDeleteDisposable.replace(null);
        assetDeleteDisposable.replace(null);
    }

    /**
     * Both passes share one `now`, so a style and an asset with the same last-used time get the
     * same verdict. The catch only sees exceptions thrown while the chains are being built.
     * Failures inside the Rx work go to each pass's own Log.w handler instead.
     */
    public final void deleteUnusedContents(@NotNull StyleViewModel styleViewModel) {
        long now = System.currentTimeMillis();
        try {
            deleteUnusedStyles(styleViewModel, now);
            deleteUnusedAssets(styleViewModel, now);
        } catch (Exception e) {
            n.m0(e, "ContentDeletion", "deleteUnused");
        }
    }

    // Style안의 StyleStatusItem의 데이터가 사용되지 않은지난 지나치게 오래된 데이터를 기기에서 제거한다.
    private final void deleteUnusedStyles(final StyleViewModel styleViewModel, final long now) {
        List list;
        // Works on a fresh map, but the values are the view model's own StyleEntity objects, so
        // the status changes made later are visible to the view model too.
        Map statusMap = new HashMap();
        statusMap.putAll(styleViewModel.getStyleStatusItems());
        Collection destination = new ArrayList(statusMap.size());
        Iterator iterator = statusMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            destination.add(entry.getValue());
        }
        list = (List) destination;
        List unused = new ArrayList();
        Iterator iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            StyleEntity entity = (StyleEntity) iterator2.next();
            // Only ACTIVE styles qualify. Intrinsics.areEqual is a null-tolerant equals, so a null
            // status simply does not match.
            boolean isUnused = Intrinsics.areEqual(entity.getStatus(), StyleState.ACTIVE.getValue()) && isNotUsedForLongTime(now, entity);
            if (isUnused) {
                unused.add(entity);
            }
        }
        Iterable unusedItems = (Iterable) unused;
        Collection<Single<Unit>> deleteTasks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unusedItems, 10));
        Iterator iterator3 = unusedItems.iterator();
        while (iterator3.hasNext()) {
            StyleEntity item = ((StyleEntity) iterator3.next());
            // Nothing is deleted here. Each callable runs only once the zipped Single below is
            // subscribed on the io scheduler.
            Single<Unit> fromCallable = Single.fromCallable(() -> {
                String contentsDirPath = StoragePathUtils.getRootDir().toString() + "/" + "style/";
                FileUtils.deleteDir(contentsDirPath + "/" + item.getDirectoryName());
                // The entity is marked NONE and not downloaded before its row is deleted, so the
                // shared object shows the new state when notifyItems runs.
                item.setStatus(StyleState.Companion.NONE);
                item.setDownloaded(false);
                AppDatabase.Companion.getInstance().getStyleDao().delete(item);
                return Unit.INSTANCE;
            });
            deleteTasks.add(fromCallable);
        }
        // Zipping an empty list of sources does not succeed with a value, so an empty batch
        // becomes just(Unit) and notifyItems still runs. If any single deletion throws, the zip
        // fails, the error is only logged and notifyItems is skipped.
        Single<Unit> zip = (deleteTasks.isEmpty() ? Single.just(Unit.INSTANCE) : Single.zip(deleteTasks, it -> Unit.INSTANCE)).subscribeOn(Schedulers.io());
        Disposable disposable = RxConverters.toObservable(zip).subscribe(
                it -> styleViewModel.notifyItems(),
                it -> Log.w("StyleDeletionManager", it));
        styleDeleteDisposable.replace(disposable);
    }

    // 현재 스타일 파일에서 사용하는 에셋 아이디만 남기고, 나머지 에셋 파일들을 삭제한다.
    private final void deleteUnusedAssets(final StyleViewModel styleViewModel, final long now) {
        List list;
        File leJson = StickerItemHelper.INSTANCE.getJsonFile(styleViewModel.getSelectedItem());
        if (leJson == null) {
            list = null;
        } else {
            list = StickerItemHelper.INSTANCE.extractAssetIds(leJson);
        }
        // With no selected item, no JSON file, or no extracted ids, the list is empty and no asset
        // is protected.
        List selectedAssetIds = list == null ? CollectionsKt.emptyList() : list;
        Disposable disposable = StickerRepository.Companion.getDao().getAllAssets()
                .flatMapCompletable(assets -> {
                    Collection destination = new ArrayList();
                    Iterator assetIterator = assets.iterator();
                    while (assetIterator.hasNext()) {
                        Object element = assetIterator.next();
                        LensAsset asset = (LensAsset) element;
                        boolean isTarget = false;
                        // An asset is a candidate only if it is downloaded and older than the
                        // limit; everything else is kept.
                        if (asset.getStatus().isDownloaded() && isNotUsedForLongTime(now, asset)) {
                            // 선택된 스타일이 사용하는 에셋은 남긴다.
                            boolean isSelected = false;
                            for (Object key : selectedAssetIds) {
                                AssetKey assetKey = (AssetKey) key;
                                // Both id and version must match. For example, if the selected
                                // style uses asset 7 at version 2, a stale asset 7 at version 1 is
                                // still deleted.
                                if (assetKey.getAssetId() == asset.getAssetId() && assetKey.getVersion() == asset.getVersion()) {
                                    isSelected = true;
                                    break;
                                }
                            }
                            isTarget = !isSelected;
                        }
                        if (isTarget) {
                            destination.add(element);
                        }
                    }
                    List targetList = CollectionsKt.toList(destination);
                    AssetDao dao = StickerRepository.Companion.getDao();
                    Collection assetIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(targetList, 10));
                    Iterator idIterator = targetList.iterator();
                    while (idIterator.hasNext()) {
                        assetIds.add(((LensAsset) idIterator.next()).getAssetId());
                    }
                    // The database rows are removed first, and the directories are removed only
                    // after deleteByIds completes. If the database delete fails, the files stay on
                    // disk and the error is logged.
                    return dao.deleteByIds((List) assetIds).andThen(Completable.fromAction(() -> {
                        for (Object target : targetList) {
                            LensAsset lensAsset = (LensAsset) target;
                            File leAsset = new File(StickerItemHelper.INSTANCE.getLensAssetDirPath(lensAsset.getAssetId(), (int) lensAsset.getVersion()));
                            FileCleaner.deleteRecursively(leAsset);
                        }
                    }));
                })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, it -> Log.w("ContentDeletion", it));
        assetDeleteDisposable.replace(disposable);
    }

    /**
     * The comparison is strict. Last used 15 days ago gives 1,296,000,000 > 1,209,600,000, so it
     * is stale; exactly 14 days ago is not.
     */
    private final boolean isNotUsedForLongTime(long now, StyleEntity entity) {
        return now - entity.getLastUsedTime() > unusedTimeLimit;
    }

    private final boolean isNotUsedForLongTime(long now, LensAsset asset) {
        return now - asset.getLastUsedTime() > unusedTimeLimit;
    }
}
