package com.linecorp.sodacam.android.edit.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;

import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import unnamed.TextureFilterGroup;

import unnamed.DeviceInfoPrefs;
import unnamed.FrameCallback;

/**
 * Renders the bitmap through the current filters at the texture's full size and hands the result,
 * or null, to the callback exactly once per normal path.
 */
class BitmapFilterTask implements Runnable {
    final ImageEditRenderView renderView;
    final Bitmap bitmap;
    final FrameCallback callback;

    BitmapFilterTask(ImageEditRenderView renderView, Bitmap bm, FrameCallback callback) {
        this.renderView = renderView;
        this.bitmap = bm;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Any exception in this block is caught. In that case the callback gets null unless it
        // was already invoked before the throw.
        boolean callbackInvoked = false;
        try {
            // 필터를 최초 적용하면 순수 입력 영상을 임시 텍스처에 로드 합니다.
            renderView.tempTexture.loadBitmap(bitmap, new Matrix(), AspectRatioType.NINE_TO_SIXTEEN);

            // 비트맵이 없거나 일시 정지 상태면 null을 돌려 줍니다.
            if (bitmap == null) {
                callbackInvoked = true;
                callback.onBitmapReady(null);
                return;
            } else if (renderView.isPaused()) {
                // When paused, the input bitmap is recycled before reporting null. In the
                // null-bitmap path there is nothing to recycle.
                bitmap.recycle();
                callbackInvoked = true;
                callback.onBitmapReady(null);
                return;
            } else {
                // 저장을 위해 입력 영상을 먼저 렌더링 합니다.
                TextureFilterGroup imageInputFilter = new TextureFilterGroup();
                imageInputFilter.setGroupFrameBuffer(renderView.groupFrameBuffer);
                imageInputFilter.init();

                imageInputFilter.setTextureTransformMatrix(renderView.tempTexture.getTextureTransformMatrix());

                int targetWidth = renderView.tempTexture.getTextureWidth();
                int targetHeight = renderView.tempTexture.getTextureHeight();
                Rect displayRect = new Rect(0, 0, targetWidth, targetHeight);

                // 텍스처 크기가 현재 화면과 다르기 때문에 출력 해상도를 바꿔 줍니다.
                int orgWidth = renderView.groupFrameBuffer.getFrameBufferWidth();
                int orgHeight = renderView.groupFrameBuffer.getFrameBufferHeight();
                renderView.groupFrameBuffer.onOutputSizeChanged(targetWidth, targetHeight);
                imageInputFilter.onOutputSizeChanged(targetWidth, targetHeight);
                renderView.screenDisplayFilter.onOutputSizeChanged(targetWidth, targetHeight);

                try {
                    // 입력 비트맵을 Oasis 텍스처에 일단 렌더링 합니다.
                    int oasisImageInitTexture = imageInputFilter.onDraw(renderView.tempTexture.getTextureId(), renderView.mGLCubeBuffer, renderView.rotatedTextureBuffer);

                    // AI 필터들에 입력 영상을 세팅해 줍니다.
                    int dstWidth = Math.min(bitmap.getWidth(), 640);
                    // The scaled copy only feeds onReadyImage and is recycled as soon as
                    // drawSaveImageFrame returns.
                    int dstHeight = bitmap.getHeight() * dstWidth / targetWidth;
                    Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
                    renderView.getKuruCameraRenderer().onReadyImage(dstBitmap, false);

                    // 필터를 적용 합니다.
                    int indexId = renderView.getKuruCameraRenderer().drawSaveImageFrame(oasisImageInitTexture, targetWidth, targetHeight, false, renderView.continuousRender);
                    dstBitmap.recycle();

                    // An index of -1 from drawSaveImageFrame means no filtered result, and the
                    // callback gets null.
                    if (indexId == -1) {
                        callbackInvoked = true;
                        callback.onBitmapReady(null);
                        return;
                    } else {
                        // API 26 미만에서 해당 기기 설정이 켜져 있으면 별도 경로로 그립니다.
                        boolean isPixelBugDevice = DeviceInfoPrefs.getInstance().isUseImageReader();
                        // On API 26 and above this path is never taken. Below 26 it is taken only
                        // when the device preference is set, and drawFilter is then responsible
                        // for the callback. The finally block still restores sizes.
                        if (Build.VERSION.SDK_INT >= 26 ? false : isPixelBugDevice) {
                            callbackInvoked = true;
                            renderView.drawFilter(indexId, renderView.screenDisplayFilter, targetWidth, targetHeight, callback);
                            return;
                        }

                        // 이 텍스처를 저장 하거나 공유 할 텍스처에 그려 줍니다.
                        renderView.groupFrameBuffer.bind();
                        // The display rect is the whole texture, so the output is unscaled at
                        // targetWidth x targetHeight.
                        renderView.screenDisplayFilter.setScreenDisplayRect(displayRect);
                        renderView.screenDisplayFilter.onDraw(indexId, renderView.mGLCubeBuffer, renderView.mGLTextureBuffer);

                        // 복귀 전에 비트맵을 읽어 냅니다.
                        Bitmap bitmap = renderView.drawHelper.readBitmap(targetWidth, targetHeight, false);

                        renderView.groupFrameBuffer.unbind();
                        callbackInvoked = true;
                        callback.onBitmapReady(bitmap);
                    }
                } finally {
                    // 원래 크기로 돌려 놓습니다.
                    renderView.groupFrameBuffer.onOutputSizeChanged(orgWidth, orgHeight);
                    imageInputFilter.onOutputSizeChanged(orgWidth, orgHeight);
                    renderView.screenDisplayFilter.onOutputSizeChanged(orgWidth, orgHeight);

                    // AI에서 사용하는 텍스처도 초기화 합니다.
                    imageInputFilter.destroy();
                    renderView.getKuruCameraRenderer().setImageInputSize(orgWidth, orgHeight);
                    renderView.getKuruCameraRenderer().allocBuffer(new Size(orgWidth, orgHeight));
                }

            }
        } catch (
                Exception e) {
            if (!callbackInvoked) {
                callback.onBitmapReady(null);
            }
        }

    }
}
