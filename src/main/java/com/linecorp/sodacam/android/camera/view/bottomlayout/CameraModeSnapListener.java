/*
 * Turns scrolling of the camera-mode list into camera-mode updates. On each scroll step, and again
 * when scrolling settles, it finds the view the SnapHelper would snap to and treats that view's
 * adapter position as a CameraMode ordinal. It emits the matching mode on the model's cameraMode
 * stream. Nothing happens while a video is recording or when the snap view has no adapter
 * position.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.edit.view.DSLR.DSLRScrollListener;

class CameraModeSnapListener implements DSLRScrollListener.ScrollCallback {
    final BaseCameraBottomLayout bottomLayout;
    final SnapHelper snapHelper;
    final LinearLayoutManager layoutManager;

    CameraModeSnapListener(BaseCameraBottomLayout bottomLayout, SnapHelper snapHelper, LinearLayoutManager layoutManager) {
        this.bottomLayout = bottomLayout;
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollSettled(RecyclerView recyclerView, int pos) {
        if(bottomLayout.model.isVideoRecording) return;
        // The index comes from the snap view, not from pos. Because it indexes
        // CameraMode.values(), the list order must match the enum's declaration order.
        int index = recyclerView.getChildAdapterPosition(snapHelper.findSnapView(layoutManager));
        if(index == RecyclerView.NO_POSITION) return;
        bottomLayout.model.cameraMode.onNext(CameraModel.CameraMode.values()[index]);
    }

    @Override
    public void onScrolling(RecyclerView recyclerView, int dx) {
        if(bottomLayout.model.isVideoRecording) return;
        int index = recyclerView.getChildAdapterPosition(snapHelper.findSnapView(layoutManager));
        if(index == RecyclerView.NO_POSITION) return;
        bottomLayout.model.cameraMode.onNext(CameraModel.CameraMode.values()[index]);
    }
}
