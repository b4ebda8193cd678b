/*
 * Wraps ImageEditRenderView.release so it can be queued on the GL thread when the surface texture
 * is destroyed.
 */
package com.linecorp.sodacam.android.edit.view;

/**
 * 렌더 뷰의 리소스를 해제하는 Runnable 클래스
 */
class ReleaseRunnable implements Runnable {
    final ImageEditRenderView renderView;

    ReleaseRunnable(ImageEditRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void run() {
        renderView.release();
    }
}
