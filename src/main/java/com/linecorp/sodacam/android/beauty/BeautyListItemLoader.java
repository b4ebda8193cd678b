/*
 * Builds lists of face items, one per distortion type. The edit list holds fresh items at zero
 * power, while the capture list takes items from the shared provider and leaves out TONE_UP.
 */
package com.linecorp.sodacam.android.beauty;

import com.linecorp.sodacam.android.beauty.face.DistortionDetailType;
import com.linecorp.sodacam.android.beauty.face.FaceItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaceItemProvider;

public class BeautyListItemLoader {

    public static List<FaceItem> getForEdit() {
        List<FaceItem> faceItemList = new ArrayList<>();
        for (DistortionDetailType detailType : DistortionDetailType.values()) {
            FaceItem faceItem = new FaceItem(detailType);
            // Each edit item starts at zero power regardless of any stored setting.
            faceItem.setPower(0);
            faceItemList.add(faceItem);
        }

        return faceItemList;
    }

    public static List<FaceItem> getForTake() {
        List<FaceItem> faceItemList = new ArrayList<>();
        for (DistortionDetailType detailType : DistortionDetailType.values()) {
            if (detailType == DistortionDetailType.TONE_UP) {
                continue;
            }
            faceItemList.add(FaceItemProvider.getInstance().getFaceItem(detailType));
        }

        return faceItemList;
    }

}
