/*
 * Turns a tap in surface coordinates into a position relative to the fitted bitmap rect. The rect
 * is recomputed from the surface size and the original bitmap, and the tap is shifted by its
 * top-left corner and divided by its size.
 */
package com.linecorp.sodacam.android.edit.view;

import android.graphics.Rect;

/**
 * Bokeh 모드에서 탭 좌표가 설정되면 오리지널 비율에 맞춰 돌려 보냅니다.
 *
 */
class BokehPositionTask implements Runnable {
    final ImageEditRenderView renderView;
    final float touchX;
    final float touchY;

    BokehPositionTask(ImageEditRenderView renderView, float touchX, float touchY) {
        this.renderView = renderView;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {
        Rect displayRect = renderView.fitBitmapRect(renderView.surfaceWidth, renderView.surfaceHeight, renderView.orgBitmap);

        // For a rect (100,0)-(500,800), a tap at (300,400) gives 200/400 and 400/800, so (0.5,
        // 0.5); taps outside the rect fall below 0 or above 1.
        float x = touchX - displayRect.left;
        float y = touchY - displayRect.top;

        renderView.getKuruCameraRenderer().setBokehPostion(x / displayRect.width(), y / displayRect.height());
    }
}
