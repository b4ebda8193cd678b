/*
 * Camera preview view that turns UI calls into work for a KuruRenderer, which
 * getKuruCameraRenderer creates on first use. Most setters wrap the change in a small Runnable,
 * either a lambda or a task class such as FilterTask, and pass it to queueRender. Touch input,
 * listeners, view transforms and getters call the renderer directly instead. requestRender posts
 * the single renderFrameTask through RenderThread.postReplacing, and that task holds the
 * renderer's draw lock around onRender. onPause and onResume queue tasks that change the paused
 * flag and pause or resume the renderer, while two one-shot flags limit the beauty-touch and bokeh
 * notifications.
 */
package com.linecorp.sodacam.android.renderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.fendezo.sticker.model.sticker.DownloadedSticker;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.impl.FaceDetection;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.beauty.BeautyType;
import com.linecorp.sodacam.android.filter.engine.gpuimage.Rotation;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.kuru.KuruRenderer;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.style.model.StyleItem;

import java.nio.ByteBuffer;
import java.util.List;

import unnamed.FrameCallback;
import unnamed.GlImageReader;
import unnamed.SizeBucket;
import unnamed.SodaUtils;

public class KuruRenderView extends BaseRenderView {
    /**
     * Notified by notifyBokehOn the first time bokeh mode is seen, either at start or after
     * setFirstBokehRender(true).
     */
    public interface BokehListener {
        void onBokehMode();
    }

    private KuruRenderer kuruCameraRenderer;
    /**
     * True when the next beauty-touch activation should fire onFirstFrameStart; it starts true and
     * is re-armed by startBeautyTouch.
     */
    private boolean beautyTouchReady = true;
    /**
     * One-shot flag for bokeh: notifyBokehOn clears it, and only setFirstBokehRender can set it
     * again.
     */
    private boolean bokehFirstRender = true;
    private BokehListener bokehListener;

    /**
     * Offscreen reader used by drawFilter; it is created in init, so init must run before
     * drawFilter.
     */
    public GlImageReader drawHelper;

    /**
     * Renders texId through displayFilter into the reader at width by height and hands the result
     * to callback. It uses the flipped texture coordinates, and the display rect covers the whole
     * target, so 720 by 1280 gives Rect(0, 0, 720, 1280).
     */
    public void drawFilter(int texId, FilterOasisScreenDisplayFilter displayFilter, int width, int height, FrameCallback callback) {
        drawHelper.setupBitmapReader(callback, eglCore, width, height);
        displayFilter.setScreenDisplayRect(new Rect(0, 0, width, height));
        displayFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
        drawHelper.renderFrame();
        // Makes the window surface the current EGL target again after drawing into the reader's
        // target.
        eglWindow.makeCurrent();
    }

    public KuruRenderView(Context context) {
        super(context);
    }

    public KuruRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setSurfaceSize2(int width, int height) {
        // Keeps the view's own copy of the size in step with the renderer's.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        getKuruCameraRenderer().setSurfaceSize(width, height);
    }

    public LutFilterModel getCurrentLutFilterModel() {
        return getKuruCameraRenderer().getCurrentLutFilterModel();
    }

    //////////////////////////// Beauty ////////////////////////////////////////

    public void setTouchBeautyEnabled(boolean enabled) {
        queueRender(() -> getKuruCameraRenderer().setTouchBeautyEnabled(enabled));
    }

    public void setViewTransform(float viewX, float viewY, float beforeMM, float afterMM) {
        // Runs on the caller's thread, not through queueRender, and does nothing while the
        // renderer has no engine wrapper.
        final KuruEngineWrapper kuruRenderer1 = getKuruCameraRenderer().kuruEngineWrapper;
        if (kuruRenderer1 != null) {
            kuruRenderer1.setViewTransform(viewX, viewY, beforeMM, afterMM);
            kuruRenderer1.setViewTransform(viewX, viewY, beforeMM, afterMM);
        }
    }

    public void saveBeautyTouchSnapshot() {
        queueRender(() -> getKuruCameraRenderer().saveBeautyTouchSnapshot());
    }

    public void clearBeautyTouchSnapshot() {
        queueRender(() -> getKuruCameraRenderer().clearBeautyTouchSnapshot());
    }

    public void restoreBeautyTouchSnapshot() {
        queueRender(() -> getKuruCameraRenderer().restoreBeautyTouchSnapshot());
    }

    public void setBeautyTouchBrushSize(SizeBucket sizeBucket) {
        queueRender(() ->
                getKuruCameraRenderer().setTouchDistortionBrushSize(sizeBucket.getScaleFactor()));
    }

    public void startBeautyTouch() {
        // Re-arms the one-shot onFirstFrameStart notification before queuing the start.
        beautyTouchReady = true;
        queueRender(() -> getKuruCameraRenderer().startBeautyTouch());
    }

    protected void notifyBeautyTouchOn() {
        // Fires onFirstFrameStart only once per arming. The first call that sees beauty touch on
        // clears beautyTouchReady, so later calls do nothing until startBeautyTouch sets it again.
        if (getKuruCameraRenderer().isBeautyTouchOn() && beautyTouchReady) {
            beautyTouchReady = false;
            if (firstRenderListener != null) {
                firstRenderListener.onFirstFrameStart();
            }
        }
    }

    public void stopBeautyTouch() {
        queueRender(() -> getKuruCameraRenderer().stopBeautyTouch());
    }

    public void setBohkeListener(BokehListener listener) {
        this.bokehListener = listener;
    }

    protected void notifyBokehOn() {
        // One-shot like notifyBeautyTouchOn. With bokeh on, the first call notifies and clears
        // bokehFirstRender, and later calls stay silent until setFirstBokehRender(true).
        if (getKuruCameraRenderer().isBokehMode() && bokehFirstRender) {
            bokehFirstRender = false;
            if (bokehListener != null) {
                bokehListener.onBokehMode();
            }
        }
    }

    public void setBokehMode(boolean enabled) {
        queueRender(new BokehModeSetter(this, enabled));
    }

    public boolean isBokehMode() {
        // Reads renderer state directly on the caller's thread rather than through queueRender.
        return getKuruCameraRenderer().isBokehMode();
    }

    public void setFirstBokehRender(boolean reset) {
        this.bokehFirstRender = reset;
    }

    public void setBokehPower(float fValue) {
        queueRender(new BokehPowerTask(this, fValue));
    }

    public void applyBeautyParam(BeautyItem item) {
        queueRender(new BeautyParamTask(this, item));
    }

    public void applyAllBeautyParams() {
        // Queues one BeautyParamTask per item from getBeautyItems, in list order, skipping the All
        // entry.
        for (final BeautyItem item : getBeautyItems()) {
            if (item.getBeautyType() == BeautyType.All) {
                continue;
            }
            applyBeautyParam(item);
        }
    }

    public boolean isForceOffWatermark() {
        // Returns the style sticker's forceOffWatermark flag, or false when there is no style
        // sticker model or it has no downloaded sticker.
        final StickerModel stickerModel = getKuruCameraRenderer().getStyleStickerModel();
        if (stickerModel != null) {
            final DownloadedSticker downloadedSticker = stickerModel.getDownloadedSticker();
            if (downloadedSticker != null) {
                return downloadedSticker.forceOffWatermark;
            }
        }
        return false;
    }

    /**
     * Source list for applyAllBeautyParams; it is protected so that a subclass can supply a
     * different set.
     */
    protected List<BeautyItem> getBeautyItems() {
        return BeautyListItemLoader.getForTake();
    }

    /////////////////////////////// Filter /////////////////////////////////////////////////////////////////
    public void clearFilter() {
        queueRender(new FilterClearer(this));
    }

    protected void setFilter(LutFilterModel lutFilterModel, boolean angleAllowed) {
        queueRender(new FilterTask(this, lutFilterModel, angleAllowed));
    }

    public void setFilterTonup(LutFilterModel lutFilterModel) {
        queueRender(new LutFilterSetter(this, lutFilterModel));
    }

    public void setFilterPower(LutFilterModel lutFilterModel) {
        queueRender(new FilterPowerTask(this, lutFilterModel));
    }

    public void setExposure(float value) {
        queueRender(new ExposureTask(this, value));
    }

    public void setStyle(StyleItem styleItem, float beautyPower, float filterPower) {
        queueRender(new StyleSetter(this, styleItem, beautyPower, filterPower));
    }

    public void styleRelease() {
        queueRender(new StyleReleaser(this));
    }

    public void styleEnabled(boolean enabled) {
        queueRender(new StyleEnabledSetter(this, enabled));
    }

    public void setStyleFilterPower(float value) {
        queueRender(new StyleFilterPowerSetter(this, value));
    }

    public void setStyleMakeupPower(float value) {
        queueRender(new StyleMakeupPowerTask(this, value));
    }

    public void setDistortionEnabled(boolean enabled) {
        queueRender(new DistortionTask(this, enabled));
    }

    /**
     * Touch events go to the renderer on the caller's thread, not through queueRender, and each
     * one then requests a redraw.
     */
    public void onTouchDown(final PointF pos, final long timeDiff) {
        getKuruCameraRenderer().onTouchDown(pos, timeDiff);
        requestRender();
    }

    public void onTouchMove(final PointF pos, final long timeDiff) {
        getKuruCameraRenderer().onTouchMove(pos, timeDiff);
        requestRender();
    }

    public void onTouchUp() {
        getKuruCameraRenderer().onTouchUp();
        requestRender();
    }

    public void setFaceDetectionListener(FaceDetection.Ctrl.Listener listener) {
        getKuruCameraRenderer().setFaceDetectionListener(listener);
    }

    public void setActivity(Activity activity) {
        getKuruCameraRenderer().setActivity(activity);
    }

    protected void setCameraFront(boolean isFront) {
        queueRender(() -> getKuruCameraRenderer().setCameraFront(isFront));
    }

    public void setMakeUp(MakeupItem makeupItem, float power) {
        // Queued in this order so that the power setter comes after the makeup item is set.
        queueRender(new MakeupSetter(this, makeupItem));
        queueRender(new MakeupPowerSetter(this, makeupItem, power));
    }

    public void setMakeupOnOff(boolean onOff) {
        queueRender(new MakeupOnOffSetter(this, onOff));
    }

    public void setMakeupPower(MakeupItem item, float power) {
        queueRender(new MakeupPowerSetter(this, item, power));
    }

    public void clearMakeup() {
        queueRender(new ClearMakeupTask(this));
    }

    public void filterStickerMakeupEnabled(boolean on) {
        queueRender(new StickerMakeupToggle(this, on));
    }

    public void clearBuiltInMakeup() {
        queueRender(new ClearBuiltInMakeupTask(this));
    }

    public void clearMakeupSticker() {
        queueRender(new ClearMakeupStickerTask(this));
    }

    public KuruRenderer getKuruCameraRenderer() {
        // Created on first use and reused afterwards, so every task and direct call goes through
        // the same renderer instance.
        if (kuruCameraRenderer == null) {
            kuruCameraRenderer = new KuruRenderer();
        }
        return kuruCameraRenderer;
    }

    @Override
    protected void init() {
        SodaApplication.profiler.tockWithDebug("BaseRenderView.init");
        // Registers this view for its own SurfaceTexture callbacks and creates the render thread;
        // the thread is not started here.
        setSurfaceTextureListener(this);
        glThread = new RenderThread();

        // Each buffer is direct and sized at 4 bytes per float, so an 8-value array takes 32
        // bytes. It is filled and then rewound to position 0 so that reads begin at the first
        // value.
        mGLCubeBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(BaseRenderView.CUBE.length * 4));
        mGLCubeBuffer.put(BaseRenderView.CUBE).position(0);

        rotatedTextureBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE.length * 4));
        rotatedTextureBuffer.put(TextureRotationUtil.TEXTURE).position(0);

        mGLTextureBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4));
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        // Texture coordinates for NORMAL rotation with the last getRotation flag set; drawFilter
        // uses them for offscreen draws.
        final float[] TEXTURE_FLIP = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        mGLTextureFlipBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(TEXTURE_FLIP.length * 4));
        mGLTextureFlipBuffer.put(TEXTURE_FLIP).position(0);

        groupFrameBuffer = new GroupFrameBuffer();
        drawHelper = new GlImageReader();
    }

    public void onPause() {
        LOG.debug("=== onPause");
        queueRender(new PauseTask(this));
    }

    public void onResume() {
        LOG.debug("=== onResume");
        LOG.debug("=== onResume");
        firstRenderPending = true;
        // ResumeTask clears the paused flag and ResumeRendererTask then resumes the renderer,
        // which is the reverse of the order PauseTask uses.
        queueRender(new ResumeTask(this));
        queueRender(new ResumeRendererTask(this));
    }

    /**
     * A single instance is kept so that postReplacing can find and drop an earlier pending copy.
     * The draw lock is held around onRender and released in finally even if onRender throws.
     */
    protected Runnable renderFrameTask = () -> {
        try {
            getKuruCameraRenderer().drawLock();
            onRender();
        } finally {
            getKuruCameraRenderer().drawUnlock();
        }
    };

    @Override
    public void requestRender() {
        // Coalesces redraws: repeated calls before the thread runs the task leave at most one
        // pending renderFrameTask. If the thread was never started, the request is dropped.
        glThread.postReplacing(renderFrameTask);
    }
}
