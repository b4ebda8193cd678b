/*
 * Row holder for one camera mode; it only passes the inflated view to BaseViewHolder, and
 * CameraModeAdapter does all binding through itemView.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.View;

import com.linecorp.sodacam.android.camera.model.CameraModel;

import org.jetbrains.annotations.NotNull;

import unnamed.BaseViewHolder;

/**
 * A [BaseViewHolder] for [CameraModel.CameraMode].
 */
public final class CameraModeViewHolder extends BaseViewHolder<CameraModel.CameraMode> {
    public CameraModeViewHolder(@NotNull View view) {
        super(view);
    }
}
