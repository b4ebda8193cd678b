/*
 * Renders one still image for editing on a Kuru-based GL view. The image passes through an input
 * filter group, then the Kuru renderer's image drawing, then a screen display filter that places
 * it inside drawRect. Bitmap loading, focusing and releasing are queued as tasks on the GL thread,
 * while touch handlers map view coordinates into 0-to-1 image coordinates. The frame buffer and
 * both filters are created together in bindFrameBuffer and destroyed together in
 * releaseFrameBuffer, and each render binds first. Beauty settings are kept per type in a map
 * seeded from the edit list and overwritten on each apply.
 */
package com.linecorp.sodacam.android.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.impl.FaceDetection;
import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.beauty.BeautyType;
import com.linecorp.sodacam.android.camera.view.BitmapTexture;
import unnamed.TextureFilterGroup;
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.renderer.KuruRenderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.FrameCallback;

public class ImageEditRenderView extends KuruRenderView {
    /**
     * Reposts itself every 33 ms while continuousRender is true. It is created once per instance
     * so removeCallbacks can find it.
     */
    final Runnable renderLoop;
    /**
     * Passed to drawImageFrame on every frame, and read by renderLoop to decide whether to post
     * again.
     */
    boolean continuousRender;
    @Nullable
    private ViewSizeChangedListener sizeChangedListener;
    /**
     * While null, renderFrame draws nothing and updateDisplayRect uses the whole view.
     */
    @Nullable
    Bitmap orgBitmap;
    Bitmap previewBitmap;
    BitmapTexture sourceTexture;
    BitmapTexture tempTexture;
    /**
     * Set on the GL thread after a surface size change. It is cleared by the next drawn frame that
     * finds a listener set, so onViewSizeChanged fires only after a frame at the new size.
     */
    private boolean sizeUpdatePending;
    FilterOasisScreenDisplayFilter screenDisplayFilter;
    private TextureFilterGroup imageInputFilter;

    /**
     * Holds one item per BeautyType; getBeautyItems returns a new list built from its values.
     */
    @NonNull
    private HashMap<BeautyType, BeautyItem> beautyItemMap = new HashMap<>();

    public ImageEditRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.renderLoop = new RenderLoopRunnable(this);
        this.continuousRender = false;
        // A later item of the same type overwrites an earlier one.
        for (BeautyItem beautyItem : BeautyListItemLoader.getForEdit()) {
            beautyItemMap.put(beautyItem.getBeautyType(), beautyItem);
        }
    }

    public ImageEditRenderView(Context context) {
        super(context);
        this.renderLoop = new RenderLoopRunnable(this);
        this.continuousRender = false;
        for (BeautyItem beautyItem : BeautyListItemLoader.getForEdit()) {
            beautyItemMap.put(beautyItem.getBeautyType(), beautyItem);
        }
    }

    /**
     * Draws only when the surface is ready and a bitmap is loaded. The output size is synced to
     * the current bitmap before drawing, so the buffers follow whichever bitmap is loaded.
     */
    private void renderFrame() {
        if (!isSurfaceReady()) {
            LOG.debug("onDrawFrame: cameraInputSizeUpdated is false");
        } else if (orgBitmap == null) {
        } else {
            clearScreen();
            updateOutputSize(orgBitmap.getWidth(), orgBitmap.getHeight());
            // The source texture is drawn through the input filter group first, and that output
            // texture is the input of the Kuru renderer.
            int imageInputFilterTextureId = imageInputFilter.onDraw(
                    sourceTexture.getTextureId(), mGLCubeBuffer, rotatedTextureBuffer);
            int screenDisplayFilterTextureId = getKuruCameraRenderer().drawImageFrame(
                    imageInputFilterTextureId,
                    this.frameOffsetX,
                    this.frameOffsetY,
                    false,
                    continuousRender);
            // The display rect is set before the draw so the image lands inside the fitted
            // drawRect rather than across the whole surface.
            screenDisplayFilter.setScreenDisplayRect(drawRect);
            screenDisplayFilter.onDraw(screenDisplayFilterTextureId,
                    mGLCubeBuffer,
                    rotatedTextureBuffer);
            // Swapped after drawing, so this frame is the one shown; a failed swap is followed by
            // makeCurrent so the next frame's GL calls have a current context.
            if (eglWindow != null && !eglWindow.swapBuffers()) {
                LOG.debug("create displaySurface current");
                eglWindow.makeCurrent();
            }
            if (eglWindow != null) {
                eglWindow.isValid();
            }
            GLES20.glFlush();
            notifyBeautyTouchOn();
            notifyBokehOn();

            if (sizeChangedListener != null && sizeUpdatePending) {
                sizeUpdatePending = false;
                sizeChangedListener.onViewSizeChanged();
            }
            checkFirstRender();
        }
    }

    /**
     * With no bitmap, drawRect covers the whole i by i2 view. Otherwise drawRect and the image
     * bounds both become the rect that getFitRect returns for the bitmap's size inside that view.
     */
    final void updateDisplayRect(int i, int i2) {
        if (orgBitmap == null) {
            drawRect.set(0, 0, i, i2);
        } else {
            Rect fitBitmapRect = DensityUtils.getFitRect(orgBitmap.getWidth(),
                    orgBitmap.getHeight(),
                    new Rect(0, 0, i, i2));
            drawRect.set(fitBitmapRect);
            RectF rectF = new RectF();
            rectF.set(fitBitmapRect);
            setImageBounds(rectF);
        }
    }

    /**
     * Frees only the frame buffer and filters; the Kuru renderer and EGL are torn down in
     * onDestroy.
     */
    final void release() {
        releaseFrameBuffer();
        LOG.debug("== stickerRelease ==");
    }

    /**
     * Creates and initialises the filters only when no frame buffer is bound, so onRender can call
     * it every frame without recreating them.
     */
    @Override
    protected void bindFrameBuffer() {
        if (isFrameBufferBound()) {
            return;
        }
        super.bindFrameBuffer();
        // The input filter group is given groupFrameBuffer before init, so its passes render into
        // the shared frame buffers.
        imageInputFilter = new TextureFilterGroup();
        screenDisplayFilter = new FilterOasisScreenDisplayFilter();
        imageInputFilter.setGroupFrameBuffer(groupFrameBuffer);
        imageInputFilter.init();
        screenDisplayFilter.init();
    }

    @Override
    protected void onRender() {
        if (!isSurfaceReady()) {
            LOG.debug("onDrawFrame: surfaceReady is false");
        } else {
            bindFrameBuffer();
            // Any Throwable from drawing is logged and swallowed, so one failing frame does not
            // escape onRender.
            try {
                renderFrame();
            } catch (Throwable th) {
                LOG.error(th);
            }
        }
    }

    /**
     * Mirrors bindFrameBuffer. It does nothing unless bound; otherwise it destroys the frame
     * buffers and both filters.
     */
    @Override
    protected void releaseFrameBuffer() {
        if (!isFrameBufferBound()) {
            return;
        }
        super.releaseFrameBuffer();
        groupFrameBuffer.destroyFrameBuffers();
        imageInputFilter.destroy();
        screenDisplayFilter.destroy();
    }

    /**
     * Type All is expanded into a new item for every BeautyType value, All included. Each new item
     * has the same power and replaces any earlier item of that type. Any other type just replaces
     * its own entry.
     */
    private void setBeauty(BeautyItem beautyItem) {
        if (beautyItem.getBeautyType() == BeautyType.All) {
            float power = beautyItem.getPower();
            for (BeautyType beautyType : BeautyType.values()) {
                BeautyItem beautyItem2 = new BeautyItem(beautyType);
                beautyItem2.setPower(power);
                beautyItemMap.put(beautyItem2.getBeautyType(), beautyItem2);
            }
            return;
        }
        beautyItemMap.put(beautyItem.getBeautyType(), beautyItem);
    }

    @Override
    public void applyBeautyParam(BeautyItem beautyItem) {
        // The base class applies the item first; the map is then updated so later getBeautyItems
        // calls include it.
        super.applyBeautyParam(beautyItem);
        setBeauty(beautyItem);
    }

    @Override
    protected List<BeautyItem> getBeautyItems() {
        return new ArrayList<>(beautyItemMap.values());
    }

    public Bitmap getOrgBitmap() {
        return orgBitmap;
    }

    public void rebuildFaceForGallery() {
        getKuruCameraRenderer().buildFaceForGallery(false);
    }

    /**
     * Beyond the base init, creates both bitmap textures and switches to image edit mode. It also
     * makes every engine wrapper callback rebuild face data for the gallery image.
     */
    @Override
    protected void init() {
        super.init();
        sourceTexture = new BitmapTexture();
        tempTexture = new BitmapTexture();
        setImageEditMode(true);
        setKuruEnginWrapperListener(this::rebuildFaceForGallery);
    }

    public boolean isRedoableTouchDistortion() {
        return getKuruCameraRenderer().isRedoableTouchDistortion();
    }

    public boolean isUndoableTouchDistortion() {
        return getKuruCameraRenderer().isUndoableTouchDistortion();
    }

    /**
     * Teardown is posted at the front of the GL queue and runs in order: renderer release, then
     * frame buffer and filter release, then EGL release, then stopping the GL thread. The thread
     * is stopped last so the earlier steps still run on it.
     */
    public void onDestroy() {
        KuruLogging.K_LOG.warn("=== GLWrapper.onDestroy ===");
        postAtFront(
                getKuruCameraRenderer().buildSafeRunnable(
                        () -> {
                            getKuruCameraRenderer().release();
                            release();
                            releaseEgl();
                            stopGlThread();
                        }));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        super.onSurfaceTextureDestroyed(surfaceTexture);
        // Release is queued on the GL thread. Returning false tells the TextureView not to release
        // the SurfaceTexture itself.
        queueRender(new ReleaseRunnable(this));
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        super.onSurfaceTextureSizeChanged(surfaceTexture, i, i2);
        // The flag is written on the GL thread, the same thread that reads it in renderFrame.
        this.glThread.postAtFrontOfQueue(() -> this.sizeUpdatePending = true);
    }

    public boolean redoTouchDistortion() {
        return getKuruCameraRenderer().redoTouchDistortion();
    }

    @Override
    public void setFaceDetectionListener(FaceDetection.Ctrl.Listener listener) {
        getKuruCameraRenderer().setFaceDetectionListener(listener);
    }

    @Override
    public void setFilter(LutFilterModel lutFilterModel, boolean z) {
        // Switching between a script filter and a non-script one rebuilds face data before the new
        // filter is applied; a switch between filters of the same kind skips the rebuild.
        if (lutFilterModel.isScript() != getCurrentLutFilterModel().isScript()) {
            getKuruCameraRenderer().buildFaceForGallery(false);
        }
        super.setFilter(lutFilterModel, z);
    }

    public void setKuruEnginWrapperListener(KuruEngineWrapper.Listener listener) {
        getKuruCameraRenderer().setKuruEnginWrapperListener(listener);
    }

    public void setOnViewSizeChangedListener(ViewSizeChangedListener viewSizeChangedListener) {
        this.sizeChangedListener = viewSizeChangedListener;
    }

    public boolean undoTouchDistortion() {
        return getKuruCameraRenderer().undoTouchDistortion();
    }

    @Override
    protected void clearScreen() {
        // Clears to opaque white, so any part of the surface outside drawRect shows white.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(16384);
    }

    public void postToRenderThread(Runnable runnable) {
        this.glThread.post(runnable);
    }

    /**
     * Does nothing until the surface is ready, and pushes a size only when it differs from the
     * stored one, so renderFrame can call it every frame. For a 3024 by 4032 bitmap, round(3024 /
     * 1.0f) is 3024, so the stored size equals the bitmap size.
     */
    public void updateOutputSize(int width, int height) {
        if (!isSurfaceReady()) {
            return;
        }
        try {
            int round = Math.round(width / 1.0f);
            int round2 = Math.round(height / 1.0f);
            // frameOffsetX and frameOffsetY hold the last output width and height, and renderFrame
            // passes them on to drawImageFrame.
            if (frameOffsetX != round || frameOffsetY != round2) {
                frameOffsetX = round;
                frameOffsetY = round2;
                // The new size goes to the group frame buffer, both filters and the Kuru renderer
                // in one step, so all four use the same size.
                groupFrameBuffer.onOutputSizeChanged(round, round2);
                imageInputFilter.onOutputSizeChanged(round, round2);
                screenDisplayFilter.onOutputSizeChanged(round, round2);
                getKuruCameraRenderer().setImageInputSize(round, round2);
            }
        } catch (RuntimeException e) {
            // A RuntimeException here is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    protected void setSurfaceSize2(int width, int height) {
        super.setSurfaceSize2(width, height);
        // Every surface size change also recomputes drawRect for the current bitmap.
        updateDisplayRect(width, height);
    }

    public void setContinuousRender(boolean continuousRender) {
        // Posts or removes renderLoop only when the value changes, so repeated calls with the same
        // value post no extra loop.
        if (this.continuousRender != continuousRender) {
            removeCallbacks(renderLoop);
            if (continuousRender) {
                post(renderLoop);
            }
        }
        this.continuousRender = continuousRender;
    }

    public void focusAt(float x, float y) {
        // Queued on the GL thread as a BokehPositionTask with the raw view coordinates.
        queueRender(new BokehPositionTask(this, x, y));
    }

    @Override
    public void onFirstSurfaceCreated(Surface surface) {
        super.onFirstSurfaceCreated(surface);
        // On the first surface the Kuru renderer is initialised with null and its tone-up is
        // cleared.
        getKuruCameraRenderer().init(null);
        getKuruCameraRenderer().clearToneUp();
    }

    /**
     * Fits the bitmap's aspect to the view's full width and centres it vertically when the view is
     * taller than the image. With a 1080 by 1920 view and a square bitmap, the ratio 1.0 is below
     * 1920 / 1080, so i3 = 1080 and the offset is (1920 - 1080) / 2 = 420, giving (0, 420, 1080,
     * 1500). Otherwise the whole view rect is returned.
     */
    Rect fitBitmapRect(int i, int i2, Bitmap bitmap) {
        float height = ((float) bitmap.getHeight()) / ((float) bitmap.getWidth());
        if (((float) i2) / ((float) i) > height) {
            int i3 = (int) (((float) i) * height);
            float f2 = ((float) (i2 - i3)) / 2.0f;
            return new Rect(0, (int) f2, i, i3 + ((int) f2));
        }
        return new Rect(0, 0, i, i2);
    }

    /**
     * The touch is rounded to the nearest pixel and tested against drawRect. When inside, it is
     * passed on as fractions of drawRect; with drawRect (0, 420, 1080, 1500), a touch at (540,
     * 960) becomes (0.5, 0.5). Touches outside drawRect are dropped.
     */
    public void handleTouchMove(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int i = (int) (x + 0.5f);
        int i2 = (int) (y + 0.5f);
        if (this.drawRect.contains(i, i2)) {
            super.onTouchMove(
                    new PointF(
                            (x - ((float) this.drawRect.left)) / ((float) this.drawRect.width()),
                            (y - ((float) this.drawRect.top)) / ((float) this.drawRect.height())),
                    motionEvent.getEventTime());
        }
    }

    public void loadBitmapAsync(
            Bitmap bitmap,
            boolean z,
            LoadCallback loadCallback) {
        // A null bitmap is ignored; otherwise the bitmap, flag and callback are queued on the GL
        // thread as a BitmapLoadTask.
        if (bitmap == null) {
            return;
        }
        KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap1 ===");
        queueRender(new BitmapLoadTask(this, bitmap, z, loadCallback));
    }

    public void loadBitmapAndNotify(
            Bitmap bitmap,
            FrameCallback frameCallback) {
        // Same null guard; the bitmap and frameCallback are queued as a BitmapFilterTask.
        if (bitmap == null) {
            return;
        }
        queueRender(new BitmapFilterTask(this, bitmap, frameCallback));
    }

    /**
     * Uses the same rounding test and normalisation as handleTouchMove, so down and move events
     * share one coordinate space.
     */
    public void handleTouchDown(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int i = (int) (x + 0.5f);
        int i2 = (int) (y + 0.5f);
        if (this.drawRect.contains(i, i2)) {
            super.onTouchDown(
                    new PointF(
                            (x - ((float) this.drawRect.left)) / ((float) this.drawRect.width()),
                            (y - ((float) this.drawRect.top)) / ((float) this.drawRect.height())),
                    motionEvent.getEventTime());
        }
    }

    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Called from renderFrame after the first frame drawn following a surface size change.
     */
    public interface ViewSizeChangedListener {
        void onViewSizeChanged();
    }
}
