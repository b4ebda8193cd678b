/*
 * Builds the ordered list of share targets for one content type by merging the default order from
 * ShareTypeOrder with the list ShareHistoryStore saved last time, then saves the merged list back.
 * With nothing saved, it walks the default order and keeps always-shown entries plus installed
 * apps. With a saved list, it keeps the saved order, drops uninstalled targets, inserts newly
 * installed ones just before the last entry and removes entries the default order no longer has.
 * For a video with a known local uri, a per-app checker can leave a target out.
 */
package com.linecorp.sodacam.android.share.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShareCheckerFactory;
import unnamed.ShareHistoryStore;

public class ShareListCreator {

    public static ArrayList<ShareType> get(final Context context, @Nullable final Uri localVideoUri, final ShareFileType shareFileType){
        final ShareTypeOrder shareTypeOrder = new ShareTypeOrder();

        final List<ShareType> sortedShareTypeList = shareTypeOrder.getOrderedShareTypeList(shareFileType);
        // The empty-list branch appends straight into this loaded object, so loadList has to
        // return a mutable ArrayList even when nothing is saved.
        ArrayList<ShareType> installedShareYypeList = (ArrayList<ShareType>) ShareHistoryStore.getInstance().loadList(shareFileType);
        if(CollectionUtils.isEmpty(installedShareYypeList)){
            for(ShareType shareType : sortedShareTypeList){
                // 항상 켜져있는 리스트를 추가
                if(!shareType.showWhenInstalled) {
                    installedShareYypeList.add(shareType);
                    continue;
                }
                if(ShareUtils.isInstalledApp(context, shareType.appType)){

                    // installed and 정상 처리
                    if(shareFileType == ShareFileType.VIDEO && localVideoUri != null){
                        // A rejected target is skipped rather than recorded, so it stays out of
                        // the saved list and is checked again on the next call for the same file
                        // type.
                        if(!ShareCheckerFactory.INSTANCE.get(shareType.appType).canShare(context, localVideoUri, shareType.appType))
                            continue;
                    }

                    installedShareYypeList.add(shareType);
                }

            }
        }else{
            for(ShareType shareType : sortedShareTypeList){
                // Entries whose showWhenInstalled is false are never removed here, whatever
                // isInstalledApp reports.
                if(!ShareUtils.isInstalledApp(context, shareType.appType)) {
                    // not installed
                    if(shareType.showWhenInstalled)
                        installedShareYypeList.remove(shareType);
                } else {
                    // 설치 되어있는데 list에 없을경우 마지막 전 index에 추가
                    if(installedShareYypeList.contains(shareType)) continue;

                    // share method에 대해서 설치 확인에 대해 기준이 있을경우 추가
                    if(shareFileType == ShareFileType.VIDEO && localVideoUri != null){
                        if(!ShareCheckerFactory.INSTANCE.get(shareType.appType).canShare(context, localVideoUri, shareType.appType))
                            continue;
                    }

                    // list에 없을 경우 list.size() - 1 인덱스에 추가
                    // 선조건
                    // More는 항상 마지막이어야 한다.
                    installedShareYypeList.add(installedShareYypeList.size() - 1, shareType);
                }
            }

            // Only membership is reconciled here and the saved order wins, so a change in
            // ShareTypeOrder's sequence only affects lists built from scratch.
            installedShareYypeList = migrateCheckIfNeeded(sortedShareTypeList, installedShareYypeList);

        }
        // COPY_TEXT is in none of the default orders, so the migration above removes a saved copy
        // and this line adds it at the front of either list. It is never duplicated.
        if(shareFileType == ShareFileType.TEXT){
            installedShareYypeList.add(0, ShareType.COPY_TEXT);
        }
        ShareHistoryStore.getInstance().saveList(installedShareYypeList, shareFileType);
        return installedShareYypeList;
    }

    /**
     * Copies newList and removes from the copy while iterating the original, which avoids
     * ConcurrentModificationException and leaves newList unchanged.
     */
    @NonNull
    private static ArrayList<ShareType> migrateCheckIfNeeded(List<ShareType> sortedShareTypeList, ArrayList<ShareType> newList) {
        final ArrayList<ShareType> resultList = new ArrayList<>();

        resultList.addAll(newList);
        for(ShareType shareType : newList){
            if(!sortedShareTypeList.contains(shareType)){
                resultList.remove(shareType);
            }
        }

        return resultList;
    }
}
