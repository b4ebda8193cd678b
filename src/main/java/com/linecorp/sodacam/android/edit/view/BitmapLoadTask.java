/*
 * Loads a bitmap into the render view's source texture, sets the requested bokeh mode, gives a
 * downscaled preview copy to the Kuru camera renderer, stores the bitmap as the view's original
 * and refreshes the display rect. It then posts a PostLoadCallbackTask to the view's handler, so
 * the load callback runs only after all of these steps.
 */
package com.linecorp.sodacam.android.edit.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;

/**
 * 입력 받은 Bitmap을 로드하고 보케 모드를 설정합니다.
 *
 */
class BitmapLoadTask implements Runnable {
    final ImageEditRenderView renderView;
    final Bitmap bitmap;
    final boolean bokehMode;
    final ImageEditRenderView.LoadCallback loadCallback;

    BitmapLoadTask(ImageEditRenderView renderView, Bitmap bm, boolean bokehMode, ImageEditRenderView.LoadCallback loadCallback) {
        this.renderView = renderView;
        this.bitmap = bm;
        this.bokehMode = bokehMode;
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap2 ===");
        // The previous source texture is released before the new bitmap is loaded into it.
        renderView.sourceTexture.release();
        renderView.sourceTexture.loadBitmap(bitmap, new Matrix(), AspectRatioType.NINE_TO_SIXTEEN);

        renderView.setBokehMode(bokehMode);

        // Caps the preview width at 640 and keeps the aspect ratio with integer division. For
        // example, 1920x1080 becomes 640 by 640*1080/1920 = 360, and a 500-wide bitmap keeps its
        // size.
        int width = Math.min(bitmap.getWidth(), 640);
        int height = width * bitmap.getHeight() / bitmap.getWidth();
        renderView.previewBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        renderView.getKuruCameraRenderer().onReadyImage(renderView.previewBitmap, false);

        // 비트맵 로드를 했으니 사이즈도 새로 뽑아 냅니다.
        renderView.orgBitmap = bitmap;
        renderView.updateDisplayRect(renderView.getWidth(), renderView.getHeight());

        KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap3 ===");
        renderView.getHandler().post(new PostLoadCallbackTask(this));
    }
}
