/*
 * Renders an edited photo on demand. The input bitmap texture goes through an input filter group,
 * then an optional half-size blur and out-of-focus mask, then the LUT filter group, then a chain
 * of adjustment passes, and finally a screen display filter. Each adjustment pass runs only when
 * its static FilterOasisParam value differs from its initial value, and these values are read
 * again on every frame. Other threads reach the GL thread through queueEvent tasks and the
 * mRunOnDraw queue, which drawFrame drains before drawing. onDrawFrame builds frame buffers and
 * filters lazily and initializes the filters once, and it draws nothing until surfaceChanged has
 * marked the surface ready.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.view.BitmapTexture;
import com.linecorp.sodacam.android.filter.engine.gpuimage.Rotation;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisBlurFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisFoodieMarkFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisHazeFilter;
import unnamed.TextureFilterGroup;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisOutFocusMaskFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisSaturationFilter;
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisSharpenFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisUnsharpFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisWhiteBalanceFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.HContrastFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.HExposureFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.HGrainFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.HHighlightShadowFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.HHighlightShadowTintFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.HVignetteFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.food.FilterOasisLUTRaw;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.DeviceInfoPrefs;
import unnamed.LoggerFactory;
import unnamed.SodaUtils;
import unnamed.StorageChecker;
import unnamed.SurfaceHelper;
import unnamed.TaggedLogger;
import unnamed.RecordEncoder;

public class PhotoEditGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    static TaggedLogger LOG = LoggerFactory.logger;

    /**
     * Four corners of the full clip-space square, in the order bottom-left, bottom-right,
     * top-left, top-right; init copies them into mGLCubeBuffer, and every pass uses them as its
     * vertices.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * surfaceChanged and surfaceDestroyed cast this to LayoutSurfaceListener, so a listener of any
     * other type throws ClassCastException there.
     */
    VideoEditPreviewSurfaceView.GlSurfaceListener surfaceListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so all instances share it. While it is false, the next onDrawFrame destroys and
     * recreates every filter and the half-size buffer, then sets it to true; releaseFrameBuffer
     * sets it back to false.
     */
    static volatile boolean frameBuffersReady = false;
    private BitmapTexture inputTexture;
    private TextureFilterGroup imageInputFilter;
    private FilterOasisFoodieMarkFilter foodieMarkFilter;
    private FilterOasisScreenDisplayFilter screenDisplayFilter;
    private FilterOasisSharpenFilter sharpenFilter;
    private FilterOasisUnsharpFilter unsharpFilter;
    private FilterOasisBlurFilter blurFilter;
    private FilterOasisOutFocusMaskFilter outFocusMaskFilter;
    private HExposureFilter exposureFilter;
    private HContrastFilter contrastFilter;
    private FilterOasisHazeFilter hazeFilter;
    private HHighlightShadowFilter highlightShadowFilter;
    private HHighlightShadowTintFilter highlightShadowTintFilter;
    private HGrainFilter grainFilter;
    private HVignetteFilter vignetteFilter;
    private FilterOasisSaturationFilter saturationFilter;
    private FilterOasisWhiteBalanceFilter whiteBalanceFilter;
    FilterOasisGroup filterGroup;
    /**
     * Starts as the original filter; setFilter compares against it by reference, and onDrawFrame
     * builds filterGroup from it on every rebuild.
     */
    LutFilterModel lutFilterModel = LutFilterModelManager.INSTANCE.getOriginalFilter();
    private Rect surfaceRect = new Rect(0, 0, 0, 0);
    private Rect viewportRect = new Rect(0, 0, 0, 0);
    GroupFrameBuffer groupFrameBuffer;
    /**
     * Created with downsampling 2 on each rebuild and handed to blurFilter. releaseFrameBuffer
     * sets it to null so that the next rebuild replaces it.
     */
    private GroupFrameBuffer halfSizeFrameBuffer;
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    private FloatBuffer mGLTextureFlipBuffer;
    /**
     * Last size pushed to the filters by updateOutputSize. Zero forces the next call to resize
     * everything.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Stays -1 until surfaceChanged stores the real surface size.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    private boolean filtersInitialized = false;
    RecordEncoder eglHolder;
    SurfaceHelper surfaceHelper;
    /**
     * Written by the SurfaceHolder callbacks and read on the GL thread in onDrawFrame; volatile
     * makes each write visible to the GL thread.
     */
    volatile boolean surfaceReady;
    /**
     * Drained at the start of every drawFrame on the GL thread, so changes queued here take effect
     * in that same frame.
     */
    final BlockingQueue<Runnable> mRunOnDraw = new LinkedBlockingQueue<Runnable>();
    /**
     * Drained after the screen pass and buffer swap, and only on frames that actually draw.
     */
    private final BlockingQueue<Runnable> afterDrawQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * Both constructors mark the surface not ready before init sets up the renderer, so no frame
     * draws before surfaceChanged.
     */
    public PhotoEditGLSurfaceView(Context context) {
        super(context);
        surfaceReady = false;
        init();
    }

    public PhotoEditGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceReady = false;
        init();
    }

    /**
     * Guarded by filtersInitialized, so calling it twice, or before the first init, does nothing.
     * Clearing the flag makes the next onDrawFrame call init on the filters again.
     */
    final void destroyFilters() {
        if (filtersInitialized) {
            foodieMarkFilter.destroy();
            imageInputFilter.destroy();
            screenDisplayFilter.destroy();
            exposureFilter.destroy();
            contrastFilter.destroy();
            sharpenFilter.destroy();
            unsharpFilter.destroy();
            blurFilter.destroy();
            outFocusMaskFilter.destroy();
            filterGroup.destroy();
            hazeFilter.destroy();
            highlightShadowFilter.destroy();
            highlightShadowTintFilter.destroy();
            grainFilter.destroy();
            whiteBalanceFilter.destroy();
            saturationFilter.destroy();
            vignetteFilter.destroy();
            filtersInitialized = false;
        }
    }

    /**
     * Does nothing once the buffers are already released. groupFrameBuffer is only released,
     * because init creates it once and it is reused. halfSizeFrameBuffer is set to null and
     * rebuilt. Clearing the static flag makes the next onDrawFrame recreate all filters.
     */
    final void releaseFrameBuffer() {
        if (!frameBuffersReady) return;
        LOG.debug("(-) releaseFrameBuffer");
        groupFrameBuffer.releaseAllUsage();
        if (halfSizeFrameBuffer != null) {
            halfSizeFrameBuffer.releaseAllUsage();
            halfSizeFrameBuffer = null;
        }
        frameBuffersReady = false;
    }

    /**
     * Needs a current GL context, because glGetIntegerv reads the limit from the context and
     * stores the result in DeviceInfoPrefs.
     */
    final void queryMaxTextureSize() {
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        DeviceInfoPrefs.getInstance().setMaxTextureSize(maxTextureSize[0]);
    }

    /**
     * Each pass takes the previous pass's texture id and returns a new one, so the order of the
     * blocks below is the order in which the effects stack.
     */
    private void drawFrame() {
        // The GL thread is the only consumer, so poll cannot return null after the isEmpty check.
        while (!mRunOnDraw.isEmpty()) {
            mRunOnDraw.poll().run();
        }
        // Nothing is drawn until surfaceChanged has set a size and a LUT filter group exists.
        if (cameraInputSizeUpdated && filterGroup != null) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Resizes the filters only when the surface size differs from viewWidth and
            // viewHeight, so on most frames this does nothing.
            updateOutputSize(surfaceWidth, surfaceHeight);
            // Draws the bitmap into groupFrameBuffer using the flipped texture coordinates; the
            // returned texture is the sharp base image for the rest of the chain.
            int texId = imageInputFilter.onDraw(inputTexture.getTextureId(), mGLCubeBuffer, mGLTextureFlipBuffer);
            int width = viewWidth;
            int height = viewHeight;
            // High-level devices run the blur pass even when no blur type is selected; the blurred
            // texture is used only in the OFF check below.
            boolean runBlur = DeviceInfoPrefs.getInstance().getDeviceLevel().isHigh()
                    || !FilterOasisParam.galleryBlurEffectModel.type.isOff();
            int blurTextureId = 0;
            if (runBlur) { //let's do blur
                int halfWidth = width / 2;
                int halfHeight = height / 2;
                float blurPower = FilterOasisParam.galleryBlurEffectModel.power;
                //[0.8, 4.9]
                float blurRatio = Math.max(Math.min(halfWidth, halfHeight) / 216.0f, 1.0f);
                float blurRadius = 0.8f * blurRatio;
                if (StorageChecker.isLowEndDevice()) blurRadius = Math.min(blurRadius * 0.8f, 3.3f);
                blurRadius = Math.min(blurRadius, 4.9f);

                blurFilter.setBlurRadiusInPixels(blurRadius);
                outFocusMaskFilter.updateOutFocusType(FilterOasisParam.galleryBlurEffectModel.type);
                // Aspect ratio of the half-size image. For 1080x1920 it is 960/540 ≈ 1.78, and the
                // circle mode multiplies it by circleEllipseRatio so the focus circle can be
                // stretched into an ellipse.
                float ratio = halfHeight / (float) halfWidth;
                if (FilterOasisParam.galleryBlurEffectModel.type == GalleryBlurEffectType.CIRCLE) {
                    GalleryBlurEffectModel blurModel = FilterOasisParam.galleryBlurEffectModel;
                    ratio *= blurModel.circleEllipseRatio;
                    outFocusMaskFilter.updateFocusRegionForCircle(blurModel.circleCenter,
                            blurModel.circleRadius,
                            blurModel.circleExcludeBlurSize,
                            ratio);
                } else if (FilterOasisParam.galleryBlurEffectModel.type == GalleryBlurEffectType.LINE) {
                    GalleryBlurEffectModel blurModel = FilterOasisParam.galleryBlurEffectModel;
                    outFocusMaskFilter.updateFocusRegionForLinear(blurModel.linearCenter,
                            blurModel.linearTop,
                            ratio);
                }
                // Integer halving is used here, so for an odd width such as 1081 the blur gets
                // 540, where updateOutputSize set 541. The value set here is the one in effect
                // when the blur draws.
                halfSizeFrameBuffer.onOutputSizeChanged(halfWidth, halfHeight);
                blurFilter.onOutputSizeChanged(halfWidth, halfHeight);
                blurTextureId = blurFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }
            // The mask mixes the sharp texture with the blurred background. blurTextureId is 0
            // when the blur pass did not run this frame.
            if (FilterOasisParam.galleryBlurEffectModel.type != GalleryBlurEffectType.OFF) {
                outFocusMaskFilter.onOutputSizeChanged(width, height);
                outFocusMaskFilter.setBackgroundTextureId(blurTextureId);
                texId = outFocusMaskFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }
            // Only raw LUT groups take the global intensity; other filter group types are drawn as
            // they are.
            if (filterGroup instanceof FilterOasisLUTRaw)
                ((FilterOasisLUTRaw) filterGroup).setIntensity(FilterOasisParam.filterIntensity);
            texId = filterGroup.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);

            // sharpening;
            if (FilterOasisParam.toolSharpen != FilterOasisParam.SHARPEN_INIT_VALUE) {
                // Scales the strength by log10 of the view width over the reference width, plus 1.
                // A width equal to the reference gives 1 × toolSharpen, and twice the reference
                // gives about 1.30 ×.
                float sharpSize = ((float) Math.log10(width / FilterOasisParam.DEVICE_CRITERIA_WIDTH) + 1f) * FilterOasisParam.toolSharpen;
                sharpenFilter.setSharpeness(sharpSize);
                texId = sharpenFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // highlight
            highlightShadowFilter.setHighlights(FilterOasisParam.HIGHLIGHT_INIT_VALUE);
            // One highlightShadowFilter serves both the highlight and the shadow passes, so each
            // pass zeroes the other setting before it draws. When both values are set, the image
            // gets two separate draws.
            if (FilterOasisParam.toolHighlight != FilterOasisParam.HIGHLIGHT_INIT_VALUE) {
                highlightShadowFilter.setShadows(0.0f);
                highlightShadowFilter.setHighlights(FilterOasisParam.toolHighlight);
                texId = highlightShadowFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            //shadow
            highlightShadowFilter.setHighlights(FilterOasisParam.SHADOW_INIT_VALUE);
            // Highlights are set to 0 first so that this draw applies only the shadow value, even
            // though the same filter object was just used for highlights.
            if (FilterOasisParam.toolShadows != FilterOasisParam.SHADOW_INIT_VALUE) {
                highlightShadowFilter.setHighlights(0.0f);
                highlightShadowFilter.setShadows(FilterOasisParam.toolShadows);
                texId = highlightShadowFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // Fade
            if (FilterOasisParam.toolFade != FilterOasisParam.FADE_INIT_VALUE) {
                // One fade value drives both the haze distance and the slope.
                hazeFilter.setDistance(FilterOasisParam.toolFade);
                hazeFilter.setSlope(FilterOasisParam.toolFade);
                texId = hazeFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // ShadowColor
            if (FilterOasisParam.toolShadowColorPower != 0.0f) {
                // The tint filter is shared with the highlight-colour pass below, so the other
                // intensity is zeroed to keep each draw to a single tone. A power of exactly 0
                // skips the pass.
                highlightShadowTintFilter.setHighlightIntensity(0.0f);
                highlightShadowTintFilter.setShadowColor(FilterOasisParam.toolShadowColor);
                highlightShadowTintFilter.setShadowIntensity(FilterOasisParam.toolShadowColorPower);
                texId = highlightShadowTintFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // HighLightColor
            if (FilterOasisParam.toolHighlightColorPower != 0.0f) {
                // The shadow intensity is zeroed here for the same reason: the earlier shadow-tint
                // settings stay on this shared filter.
                highlightShadowTintFilter.setShadowIntensity(0.0f);
                highlightShadowTintFilter.setHighlightColor(FilterOasisParam.toolHighlightColor);
                highlightShadowTintFilter.setHighlightIntensity(FilterOasisParam.toolHighlightColorPower);
                texId = highlightShadowTintFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // Saturation
            if (FilterOasisParam.toolSaturation != FilterOasisParam.SATURATION_INIT_VALUE) {
                // From here on, each adjustment is skipped while its value equals its initial
                // value, so an untouched tool costs no draw call.
                saturationFilter.setSaturation(FilterOasisParam.toolSaturation);
                texId = saturationFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // Contrast
            if (FilterOasisParam.toolContrast != FilterOasisParam.CONTRAST_INIT_VALUE) {
                contrastFilter.setContrast(FilterOasisParam.toolContrast);
                texId = contrastFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // Brightness
            if (FilterOasisParam.toolBrightness != FilterOasisParam.BRIGHTNESS_INIT_VALUE) {
                LOG.error("toolBrightness:" + FilterOasisParam.toolBrightness);
                exposureFilter.setExposure(FilterOasisParam.toolBrightness);
                texId = exposureFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // Warmth
            if (FilterOasisParam.toolWarmth != FilterOasisParam.WARM_INIT_VALUE) {
                whiteBalanceFilter.setTemperature(FilterOasisParam.toolWarmth);
                texId = whiteBalanceFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // Grain
            if (FilterOasisParam.toolGrain != FilterOasisParam.GRAIN_INIT_VALUE) {
                LOG.error("toolGrain:" + FilterOasisParam.toolGrain);
                grainFilter.setGrain(FilterOasisParam.toolGrain);
                // Grain size follows the display scale: width × 2.3 / image width × 0.8. A 1080 px
                // view of a 4320 px image gives 0.46, and a view as wide as the image gives 1.84.
                final float grainSizeRatio = (float) width * 2.3f / inputTexture.getWidth() * 0.8f;
                grainFilter.setGrainSize(grainSizeRatio);
                texId = grainFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }

            // Vignette
            if (FilterOasisParam.toolVignette != FilterOasisParam.VIGNETTE_INIT_VALUE) {
                vignetteFilter.setVignette(FilterOasisParam.toolVignette);
                texId = vignetteFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }
            LOG.debug("viewportRect:" + viewportRect);
            // The final pass draws to the current surface within viewportRect; its return value is
            // not used, because nothing follows it in the chain.
            screenDisplayFilter.setViewportRect(viewportRect);
            screenDisplayFilter.onDraw(texId, mGLCubeBuffer, mGLTextureFlipBuffer);

            // Runs only when a SurfaceHelper is attached; releaseEglSurface sets the helper back
            // to null.
            if (surfaceHelper != null) {
                surfaceHelper.swapBuffers();
            }
            // Runs after the swap, so these tasks see a frame that has been fully drawn.
            while (!afterDrawQueue.isEmpty()) {
                afterDrawQueue.poll().run();
            }

            GLES20.glFlush();
        } else {
            // Also reached when filterGroup is null, not only before the first surfaceChanged.
            LOG.debug("onDrawFrame: cameraInputSizeUpdated is false");
        }
    }

    /**
     * Turns off every per-fragment test and depth writes so the full-screen quads always cover the
     * target, and sets a white clear colour, which drawFrame's glClear then fills the frame with.
     */
    final void setupDrawState() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(1f, 1f, 1f, 1f);
    }

    /**
     * Destroys the filters first, then the frame buffers. Clearing frameBuffersReady makes the
     * next onDrawFrame rebuild everything.
     */
    static void releaseRenderer(PhotoEditGLSurfaceView view) {
        view.destroyFilters();
        view.releaseFrameBuffer();
    }

    // Releases the EGL surface and its holder, making the surface current first if needed.
    static void releaseEglSurface(PhotoEditGLSurfaceView view) {
        // A null surfaceHelper makes this a no-op, so a second call is harmless. eglHolder must be
        // non-null whenever surfaceHelper is set.
        if (view.surfaceHelper != null) {
            if (!view.surfaceHelper.isCurrent()) {
                view.surfaceHelper.makeCurrent();
            }
            // The context is detached before the surface is released, and the holder is released
            // last because it owns the context.
            view.eglHolder.makeNothingCurrent();
            view.surfaceHelper.release();
            view.surfaceHelper = null;
            view.eglHolder.release();
            view.eglHolder = null;
        }
    }

    /**
     * GLES 2 with an RGBA8888 format, a 16-bit depth buffer and no stencil. In
     * RENDERMODE_WHEN_DIRTY a frame is drawn only when rendering is requested.
     */
    public void init() {
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // GLSurfaceView requires the context version and config chooser to be set before
        // setRenderer, and the render mode after it.
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        requestRender();

        // Created once here and kept for the life of the view; every rebuild in onDrawFrame hands
        // it to the new input filter.
        groupFrameBuffer = new GroupFrameBuffer();
        inputTexture = new BitmapTexture();
        new BitmapTexture();

        // Each float takes 4 bytes, so the 8 corner values need 32 bytes. Position is reset to 0
        // so readers start at the first vertex.
        mGLCubeBuffer = SodaUtils.uploadToBuffer(ByteBuffer.allocateDirect(CUBE.length * 4));
        mGLCubeBuffer.put(CUBE).position(0);
        float defaultTex[] = TextureRotationUtil.TEXTURE_NO_ROTATION;
        mGLTextureBuffer = SodaUtils.uploadToBuffer(ByteBuffer.allocateDirect(defaultTex.length * 4));
        mGLTextureBuffer.put(defaultTex).position(0);
        // The flipped coordinates are the ones every pass in drawFrame uses; mGLTextureBuffer
        // keeps the unrotated set.
        float flipTex[] = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        mGLTextureFlipBuffer = SodaUtils.uploadToBuffer(ByteBuffer.allocateDirect(flipTex.length * 4));
        mGLTextureFlipBuffer.put(flipTex).position(0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // surfaceDestroyed clears this flag, so frames queued after the surface has gone return
        // without touching GL.
        if (!surfaceReady) {
            LOG.debug("onDrawFrame: surfaceReady is false");
            return;
        }
        if (!frameBuffersReady) {
            // Zeroing the cached size guarantees that updateOutputSize pushes the real size to the
            // new filters on the first frame.
            viewWidth = 0;
            viewHeight = 0;
            destroyFilters();
            filtersInitialized = false;
            releaseFrameBuffer();
            if (halfSizeFrameBuffer != null) {
                halfSizeFrameBuffer.releaseAllUsage();
                halfSizeFrameBuffer = null;
            }
            imageInputFilter = new TextureFilterGroup();
            imageInputFilter.setGroupFrameBuffer(groupFrameBuffer);
            foodieMarkFilter = new FilterOasisFoodieMarkFilter();
            screenDisplayFilter = new FilterOasisScreenDisplayFilter();
            exposureFilter = new HExposureFilter();
            contrastFilter = new HContrastFilter();
            sharpenFilter = new FilterOasisSharpenFilter();
            unsharpFilter = new FilterOasisUnsharpFilter(1.2f, 0.7f);
            // Built from the current lutFilterModel, so a rebuild keeps the filter the user last
            // chose.
            filterGroup = LutFilterModelManager.INSTANCE.createFilterForType(SodaApplication.getContext(), lutFilterModel, false);
            hazeFilter = new FilterOasisHazeFilter();
            highlightShadowFilter = new HHighlightShadowFilter();
            highlightShadowTintFilter = new HHighlightShadowTintFilter();
            grainFilter = new HGrainFilter();
            whiteBalanceFilter = new FilterOasisWhiteBalanceFilter();
            saturationFilter = new FilterOasisSaturationFilter();
            vignetteFilter = new HVignetteFilter();

            int downsampling = 2;
            halfSizeFrameBuffer = new GroupFrameBuffer(downsampling);
            blurFilter = new FilterOasisBlurFilter();
            blurFilter.setGroupFrameBuffer(halfSizeFrameBuffer);
            // CIRCLE is only a starting value; drawFrame sets the current type before each blur
            // pass.
            outFocusMaskFilter = new FilterOasisOutFocusMaskFilter(GalleryBlurEffectType.CIRCLE);

            frameBuffersReady = true;
            LOG.info("(+) bindFrameBuffer " + frameBuffersReady);
        }

        // Runs after a rebuild, or after destroyFilters cleared the flag, so the GL programs are
        // created on the GL thread with a current context.
        if (!filtersInitialized) {
            foodieMarkFilter.init();
            imageInputFilter.init();
            screenDisplayFilter.init();
            exposureFilter.init();
            contrastFilter.init();
            sharpenFilter.init();
            unsharpFilter.init();
            blurFilter.init();
            outFocusMaskFilter.init();
            filterGroup.init();
            hazeFilter.init();
            highlightShadowFilter.init();
            highlightShadowTintFilter.init();
            grainFilter.init();
            whiteBalanceFilter.init();
            saturationFilter.init();
            vignetteFilter.init();
            filtersInitialized = true;
        }
        // Any error while drawing is logged and swallowed, so one bad frame does not end the GL
        // thread.
        try {
            drawFrame();
        } catch (Throwable t) {
            LOG.error(t);
        }
    }

    @Override
    public void onPause() {
        LOG.debug("=== onPause");
        // Both tasks are queued before super.onPause(), in this order: release the renderer, then
        // draw.
        queueEvent(new ReleaseRendererTask(this));
        queueEvent(new DrawFrameRunnable(this));
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume() runs first, so the GL thread is running again before these tasks are
        // queued.
        super.onResume();
        queueEvent(new EmptyTask(this));
        queueEvent(new DrawFrameRunnable(this));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Size handling lives in the SurfaceHolder surfaceChanged override below; this callback
        // only logs.
        LOG.debug("=== onSurfaceChanged " + Thread.currentThread().getName());
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LOG.debug("=== onSurfaceCreated "+Thread.currentThread().getName());
    }

    public void setFilter(Context context, LutFilterModel lutFilterModel) {
        // Compared by reference: passing the model that is already set queues nothing.
        if (this.lutFilterModel == lutFilterModel) return;
        queueEvent(new SetFilterRunnable(this, lutFilterModel, context));
        queueEvent(new DrawFrameRunnable(this));
    }

    public void setGlSurfaceListener(VideoEditPreviewSurfaceView.GlSurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LOG.debug("=== surfaceChanged");
        super.surfaceChanged(holder, format, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceRect.set(0, 0, surfaceWidth, surfaceHeight);
        cameraInputSizeUpdated = true;
        surfaceReady = true;
        if(surfaceListener != null){
            ((LayoutSurfaceListener) surfaceListener).onSurfaceChanged(holder, format, width, height);
        }
    }

    /**
     * Set only in surfaceChanged, where it becomes true; until then drawFrame draws nothing.
     */
    private boolean cameraInputSizeUpdated = false;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Both tasks run on the GL thread in queue order, so the surface setup finishes before the
        // draw.
        queueEvent(new PhotoSurfaceCreatedTask(this, holder));
        queueEvent(new DrawFrameRunnable(this));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LOG.debug("=== surfaceDestroyed");
        // surfaceReady is cleared after the GL release is queued, so any frame still pending
        // returns early instead of drawing into the gone surface.
        super.surfaceDestroyed(holder);
        queueEvent(new ReleaseGlTask(this));
        surfaceReady = false;
        if (surfaceListener != null) {
            ((LayoutSurfaceListener) surfaceListener).owner.release();
            ((LayoutSurfaceListener) surfaceListener).owner.surfaceInput.setSurface(null);
        }
    }


    /**
     * Dividing by 1.0f and rounding leave an int size unchanged (1080 stays 1080). The half-size
     * buffer and blur get the rounded half, so 1081 becomes 541.
     */
    public void updateOutputSize(int width, int height) {
        try {
            int widthOffset = (int)(width/1.0f);
            int heightOffset = (int)(height/1.0f);
            widthOffset = Math.round(widthOffset);
            heightOffset = Math.round(heightOffset);
            // Resizing only on change avoids reallocating the frame buffers on every frame.
            if (viewWidth != widthOffset || viewHeight != heightOffset) {
                viewWidth = widthOffset;
                viewHeight = heightOffset;
                groupFrameBuffer.onOutputSizeChanged(widthOffset, heightOffset);
                halfSizeFrameBuffer.onOutputSizeChanged(Math.round(widthOffset / 2.0f), Math.round(heightOffset / 2.0f));
                blurFilter.onOutputSizeChanged(Math.round(widthOffset / 2.0f), Math.round(heightOffset / 2.0f));
                imageInputFilter.onOutputSizeChanged(widthOffset, heightOffset);
                filterGroup.onOutputSizeChanged(widthOffset, heightOffset);
                outFocusMaskFilter.onOutputSizeChanged(widthOffset, heightOffset);
                exposureFilter.onOutputSizeChanged(widthOffset, heightOffset);
                contrastFilter.onOutputSizeChanged(widthOffset, heightOffset);
                sharpenFilter.onOutputSizeChanged(widthOffset, heightOffset);
                unsharpFilter.onOutputSizeChanged(widthOffset, heightOffset);
                hazeFilter.onOutputSizeChanged(widthOffset, heightOffset);
                highlightShadowFilter.onOutputSizeChanged(widthOffset, heightOffset);
                highlightShadowTintFilter.onOutputSizeChanged(widthOffset, heightOffset);
                grainFilter.onOutputSizeChanged(widthOffset, heightOffset);
                whiteBalanceFilter.onOutputSizeChanged(widthOffset, heightOffset);
                saturationFilter.onOutputSizeChanged(widthOffset, heightOffset);
                vignetteFilter.onOutputSizeChanged(widthOffset, heightOffset);
            }
        } catch (RuntimeException e) {
            LOG.error(e);
        }

    }


    /**
     * Releases the input bitmap texture; needs the GL thread.
     */
    final void releaseTexture() {
        inputTexture.release();
    }
}
