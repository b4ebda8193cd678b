/*
 * Declares the operations of a face-retouch list adapter: filling and replacing face items,
 * reading state and count, selecting by an int face id or a long id, and building items from
 * clustering results. The nested Defaults helper lets callers call prepareSenseTimeModel without
 * its argument, which then becomes false.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch;

import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel;

import java.util.List;

import unnamed.FaceDataItem;
import io.reactivex.Single;

public interface FaceRetouchAdapter {

    void setItems(List<FaceDataItem> faceDataList);

    void replaceItem(FaceDataItem oldItem, FaceDataItem newItem);

    Single getState();

    void setLoading(boolean loading);

    void prepareSenseTimeModel(boolean enable);

    int getItemCount();

    void selectItem(int faceId);

    void selectById(long id);

    void clearSelection();

    FaceDataItem getItem(int pos);

    FaceDataItem createItem(FaceClusteringViewModel.ClusteringFaceData data);

    public static abstract class Defaults {
        public static /* synthetic */ void prepareSenseTimeModel$default(FaceRetouchAdapter faceRetouchAdapter, boolean z, int i, Object obj) {
            // A non-null last argument marks a super call, which this helper refuses by throwing.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: prepareSenseTimeModel");
            }
            // Bit 0 of the mask means the argument was omitted, so a mask of 1 turns the call into
            // prepareSenseTimeModel(false).
            if ((i & 1) != 0) {
                z = false;
            }
            faceRetouchAdapter.prepareSenseTimeModel(z);
        }
    }
}
