/*
 * Saves a bitmap as a JPEG to the layer's savedFile and then shares that file. The save uses
 * AppConfig.defaultLimit as its limit.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.camera.widget.SaveStage;
import com.linecorp.sodacam.android.infra.model.AppConfig;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

import unnamed.ResourceBitmaps;

class SaveFileTask implements AsyncCommand {
    final CameraTakeConfirmLayer layer;
    final Bitmap bitmap;

    SaveFileTask(CameraTakeConfirmLayer cameraTakeConfirmLayer, Bitmap bitmap) {
        this.layer = cameraTakeConfirmLayer;
        this.bitmap = bitmap;
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        ResourceBitmaps.saveBitmap(
                this.bitmap, Bitmap.CompressFormat.JPEG,
                AppConfig.defaultLimit,
                this.layer.savedFile.getAbsolutePath());
        return true;
    }

    @Override
    public void onResult(boolean b, Exception e) {
        // Sharing depends only on the file existing, not on the result flag or exception. A file
        // left from an earlier save would therefore still be shared.
        if (layer.savedFile.exists()) {
            CameraTakeConfirmLayer.shareFile(layer, layer.savedFile, false);
        }
        // The stage always returns to SAVE here, even after a successful share.
        CameraTakeConfirmLayer.setProgressVisible(layer, true);
        CameraTakeConfirmLayer.setSaveStage(layer, SaveStage.SAVE);
    }
}
