/*
 * Runs an OpenGL ES filter chain over video frames for the gallery edit screen and draws the
 * result into a rectangle on screen. Setup has a fixed order: init() builds the shared frame
 * buffer and vertex and texture coordinate buffers, createFilters() builds every filter,
 * initFilters() compiles them, and setSurfaceSize() sizes them. Only then can drawFrame() run.
 * Each frame goes through camera input, optional out-of-focus blur, the LUT and then the enabled
 * adjustment passes. The texture id that each filter returns is the input of the next filter.
 * Every effect setting is read from the static fields of FilterOasisParam at draw time, so this
 * class holds no edit state of its own except the LUT model, the rotation and the display rect.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.filter.engine.gpuimage.OpenGlUtils;
import com.linecorp.sodacam.android.filter.engine.gpuimage.Rotation;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisBlurFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisCameraInputFilter;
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

import unnamed.DeviceInfoPrefs;
import unnamed.LoggerFactory;
import unnamed.SodaUtils;
import unnamed.StorageChecker;
import unnamed.TaggedLogger;

public class VideoEditRenderer {

    private static TaggedLogger LOG = LoggerFactory.DEFAULT;

    /**
     * Input and output stages: cameraInputFilter draws the incoming texture into groupFrameBuffer,
     * and screenDisplayFilter draws the final texture into screenDisplayRect. imageInputFilter is
     * created, initialized, sized and destroyed with the rest, but drawFrame never draws it.
     */
    private FilterOasisCameraInputFilter cameraInputFilter;
    private TextureFilterGroup imageInputFilter;
    private FilterOasisScreenDisplayFilter screenDisplayFilter;

    private HExposureFilter exposureFilter;
    private HContrastFilter contrastFilter;
    private FilterOasisUnsharpFilter unsharpFilter;
    private FilterOasisSharpenFilter sharpenFilter;
    private FilterOasisBlurFilter blurFilter;

    private FilterOasisOutFocusMaskFilter outFocusMaskFilter;
    private FilterOasisGroup lutFilter;

    private FilterOasisHazeFilter hazeFilter;
    private HHighlightShadowFilter highlightShadowFilter;
    private HHighlightShadowTintFilter highlightShadowTintFilter;
    private HGrainFilter grainFilter;
    private FilterOasisWhiteBalanceFilter whiteBalanceFilter;
    private FilterOasisSaturationFilter saturationFilter;
    private HVignetteFilter vignetteFilter;

    /**
     * groupFrameBuffer is created once in init() and reused across createFilters() calls.
     * blurFrameBuffer and halfFrameBuffer are rebuilt by createFilters() and set to null by
     * releaseFrameBuffers().
     */
    private GroupFrameBuffer groupFrameBuffer;
    private GroupFrameBuffer blurFrameBuffer;
    private GroupFrameBuffer halfFrameBuffer;

    /**
     * Each vertex or texture coordinate buffer is filled once in init(). cameraTextureBuffer and
     * screenTextureBuffer only point at one of the rotate/flip buffers, chosen by setRotation().
     */
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    private FloatBuffer cameraTextureBuffer;
    private FloatBuffer screenTextureBuffer;
    private FloatBuffer mGLTextureFlipBuffer;

    private FloatBuffer rotate90TextureBuffer;
    private FloatBuffer rotate270TextureBuffer;

    private FloatBuffer rotate90FlipBuffer;
    private FloatBuffer rotate270FlipBuffer;

    /**
     * Starting at 0 means the first setSurfaceSize() call with a real size never takes the early
     * return.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;

    /**
     * True between createFilters() and releaseFrameBuffers(); while it is set, createFilters()
     * does nothing.
     */
    private boolean frameBuffersBound = false;
    /**
     * Set by initFilters() and cleared by destroyFilters(), so each set of GL programs is
     * initialized once and destroyed once.
     */
    private boolean filtersInitialized = false;

    /**
     * setFilter() compares against this by reference to skip rebuilding the same LUT, and
     * createFilters() uses it to recreate the LUT filter.
     */
    private LutFilterModel currentLutModel = LutFilterModelManager.INSTANCE.getOriginalFilter();
    /**
     * Empty until setScreenDisplayRect() is called, so the display pass has a zero-sized viewport
     * before that.
     */
    private Rect screenDisplayRect = new Rect(0,0,0,0);

    /**
     * Releases the GL resources of every filter, but only if initFilters() ran since the last
     * destroy. Calling it twice, or before init, does nothing. It needs the GL context that
     * created the filters to be current.
     */
    public void destroyFilters() {
        if (filtersInitialized) {
            cameraInputFilter.destroy();
            imageInputFilter.destroy();
            screenDisplayFilter.destroy();
            exposureFilter.destroy();
            contrastFilter.destroy();
            unsharpFilter.destroy();
            sharpenFilter.destroy();
            blurFilter.destroy();
            outFocusMaskFilter.destroy();
            lutFilter.destroy();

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
     * Frees the GPU buffers behind the three GroupFrameBuffers. The blur and half buffers are set
     * to null, so createFilters() must build them again, while groupFrameBuffer stays for reuse.
     */
    public void releaseFrameBuffers() {
        if (!frameBuffersBound) {
            return;
        }

        LOG.debug("(-) releaseFrameBuffer");
        if (blurFrameBuffer != null) {
            blurFrameBuffer.releaseAllUsage();
            blurFrameBuffer = null;
        }
        if (halfFrameBuffer != null) {
            halfFrameBuffer.releaseAllUsage();
            halfFrameBuffer = null;
        }
        groupFrameBuffer.releaseAllUsage();
        frameBuffersBound = false;
    }

    /**
     * textureIn is passed to cameraInputFilter together with the texture transform matrix set
     * earlier. Each later pass replaces texture with its output. Passes whose FilterOasisParam
     * value equals its init value are skipped entirely, so an unedited frame costs only input, LUT
     * and display.
     */
    public void drawFrame(int textureIn) {
        LOG.info("VideoEditRenderer.drawFrame()");
        // GL calls work only on the thread that holds the context, so running here on the main
        // thread is logged as an error, but drawing still goes ahead.
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            LOG.error("thread is main");
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        int texture = cameraInputFilter.onDraw(textureIn, mGLCubeBuffer, cameraTextureBuffer);
        int blurredTexture = 0;

        // Local copies keep one size for the whole frame, even if setSurfaceSize() changes the
        // fields in the middle of it.
        int frameWidth = this.frameWidth;
        int frameHeight = this.frameHeight;

        boolean enableBlur = false;

        // Devices above level A always run the blur pass. Other devices run it only when the
        // gallery blur type is not off, which saves a half-size render when no focus effect is
        // active.
        if (!DeviceInfoPrefs.getInstance().getDeviceLevel().isMoreThanLevelA()) {
            enableBlur = !FilterOasisParam.galleryBlurEffectModel.type.isOff();
        } else {
            enableBlur = true;
        }

        if (enableBlur) {
            // Integer halves: a 1079x1919 frame gives 539x959. setSurfaceSize() rounds instead and
            // gives 540x960, so the sizes set just below replace those on every frame.
            int halfWidth = frameWidth / 2;
            int halfHeight = frameHeight / 2;

            float blurPowerFallback = FilterOasisParam.galleryBlurEffectModel.power;

            // The radius scales with the smaller half dimension. For a 1080x1920 frame, min(540,
            // 960) / 216 = 2.5, times 0.8 gives 2.0. For a 200x200 frame, 100/216 is below 1 and
            // clamps to 1, giving 0.8.
            float radiusFallback = Math.max(Math.min(halfWidth, halfHeight) / 216f, 1f) * 0.8f;
            float radius = radiusFallback;
            // Level B or lower devices shrink it further and cap it at 3.3. The 2.0 from the
            // example becomes 1.6. All devices then cap it at 4.9.
            if (DeviceInfoPrefs.getInstance().getDeviceLevel().isLevelBOrBelow()) {
                radius = Math.min(radius * 0.8f, 3.3f);
            }

            radius = Math.min(radius, 4.9f);
            blurFilter.setBlurRadiusInPixels(radius);

            // The height to width ratio of the half frame. The mask uses it to correct circle and
            // line shapes for a non-square frame, e.g. 960/540 ≈ 1.78 for portrait 1080x1920.
            float hwRatio = (float) halfHeight / halfWidth;
            outFocusMaskFilter.updateOutFocusType(FilterOasisParam.galleryBlurEffectModel.type);

            // Only the CIRCLE and LINE types get a focus region. For a circle, the model's ellipse
            // ratio is multiplied by hwRatio, so a ratio of 1 still looks round on screen.
            if (FilterOasisParam.galleryBlurEffectModel.type == GalleryBlurEffectType.CIRCLE) {
                GalleryBlurEffectModel model = FilterOasisParam.galleryBlurEffectModel;
                outFocusMaskFilter.updateFocusRegionForCircle(model.circleCenter, model.circleRadius,
                        model.circleExcludeBlurSize, model.circleEllipseRatio * hwRatio);
            } else if (FilterOasisParam.galleryBlurEffectModel.type == GalleryBlurEffectType.LINE) {
                GalleryBlurEffectModel model = FilterOasisParam.galleryBlurEffectModel;
                outFocusMaskFilter.updateFocusRegionForLinear(model.linearCenter, model.linearTop, hwRatio);
            }

            blurFrameBuffer.onOutputSizeChanged(halfWidth, halfHeight);
            blurFilter.onOutputSizeChanged(halfWidth, halfHeight);

            // The blur reads the sharp camera output and renders at half size into
            // blurFrameBuffer. Its texture id is kept apart so the mask can mix it with the sharp
            // image.
            blurredTexture = blurFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // The mask composites the sharp texture over blurredTexture according to the focus region.
        // When the type is OFF this step is skipped, and any blurred texture made above is not
        // used.
        if (FilterOasisParam.galleryBlurEffectModel.type != GalleryBlurEffectType.OFF) {
            outFocusMaskFilter.onOutputSizeChanged(frameWidth, frameHeight);
            outFocusMaskFilter.setBackgroundTextureId(blurredTexture);
            texture = outFocusMaskFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // lut
        if (lutFilter instanceof FilterOasisLUTRaw) {
            ((FilterOasisLUTRaw) lutFilter).setIntensity(FilterOasisParam.filterIntensity);
        }
        // The LUT pass always runs, whichever filter setFilter() or createFilters() installed.
        // Intensity can only be set when that filter is a FilterOasisLUTRaw.
        texture = lutFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);

        // sharpen
        if (FilterOasisParam.toolSharpen != FilterOasisParam.SHARPEN_INIT_VALUE) {
            // The strength grows with log10 of the width relative to DEVICE_CRITERIA_WIDTH. When
            // frameWidth equals that width, log10(1) + 1 = 1 and the user value is used unchanged.
            float sharpnessFallback = (float) Math.log10(frameWidth / FilterOasisParam.DEVICE_CRITERIA_WIDTH) + 1;
            float sharpness = sharpnessFallback * FilterOasisParam.toolSharpen;
            sharpenFilter.setSharpeness(sharpness);
            texture = sharpenFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // highlight
        highlightShadowFilter.setHighlights(FilterOasisParam.HIGHLIGHT_INIT_VALUE);
        // The highlight pass sets shadows to 0, so the shared highlightShadowFilter changes
        // highlights only.
        if (FilterOasisParam.toolHighlight != FilterOasisParam.HIGHLIGHT_INIT_VALUE) {
            highlightShadowFilter.setShadows(0);
            highlightShadowFilter.setHighlights(FilterOasisParam.toolHighlight);
            texture = highlightShadowFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // shadow
        highlightShadowFilter.setHighlights(FilterOasisParam.SHADOW_INIT_VALUE);
        // The shadow pass sets highlights to 0 first, so the same filter object now changes
        // shadows only. Reusing one filter for both passes is why every pass sets both values.
        if (FilterOasisParam.toolShadows != FilterOasisParam.SHADOW_INIT_VALUE) {
            highlightShadowFilter.setHighlights(0);
            highlightShadowFilter.setShadows(FilterOasisParam.toolShadows);
            texture = highlightShadowFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // fade
        if (FilterOasisParam.toolFade != FilterOasisParam.FADE_INIT_VALUE) {
            // One fade value drives both the haze distance and the slope.
            hazeFilter.setDistance(FilterOasisParam.toolFade);
            hazeFilter.setSlope(FilterOasisParam.toolFade);
            texture = hazeFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // shadow color
        if (FilterOasisParam.toolShadowColorPower != 0.0f) {
            highlightShadowTintFilter.setHighlightIntensity(0f);
            highlightShadowTintFilter.setShadowColor(FilterOasisParam.toolShadowColor);
            highlightShadowTintFilter.setShadowIntensity(FilterOasisParam.toolShadowColorPower);
            texture = highlightShadowTintFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // highlight color
        if (FilterOasisParam.toolHighlightColorPower != 0.0f) {
            highlightShadowTintFilter.setShadowIntensity(0f);
            highlightShadowTintFilter.setHighlightColor(FilterOasisParam.toolHighlightColor);
            highlightShadowTintFilter.setHighlightIntensity(FilterOasisParam.toolHighlightColorPower);
            texture = highlightShadowTintFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // saturation
        if (FilterOasisParam.toolSaturation != FilterOasisParam.SATURATION_INIT_VALUE) {
            saturationFilter.setSaturation(FilterOasisParam.toolSaturation);
            texture = saturationFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        if (FilterOasisParam.toolContrast != FilterOasisParam.CONTRAST_INIT_VALUE) {
            contrastFilter.setContrast(FilterOasisParam.toolContrast);
            texture = contrastFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        if (FilterOasisParam.toolBrightness != FilterOasisParam.BRIGHTNESS_INIT_VALUE) {
            exposureFilter.setExposure(FilterOasisParam.toolBrightness);
            texture = exposureFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        if (FilterOasisParam.toolWarmth != FilterOasisParam.WARM_INIT_VALUE) {
            whiteBalanceFilter.setTemperature(FilterOasisParam.toolWarmth);
            texture = whiteBalanceFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        if (FilterOasisParam.toolGrain != FilterOasisParam.GRAIN_INIT_VALUE) {
            grainFilter.setGrain(FilterOasisParam.toolGrain);
            // The grain size scales with the frame width, with 1080 as the reference: 1080 gives
            // 2.3 and 720 gives about 1.53.
            grainFilter.setGrainSize(frameWidth * 2.3f / 1080.0f);
            texture = grainFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        if (FilterOasisParam.toolVignette != FilterOasisParam.VIGNETTE_INIT_VALUE) {
            vignetteFilter.setVignette(FilterOasisParam.toolVignette);
            texture = vignetteFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }

        // The display pass draws into the given rect with screenTextureBuffer, which undoes the
        // rotation chosen in setRotation(). Its returned texture is not used.
        screenDisplayFilter.setViewportRect(screenDisplayRect);
        screenDisplayFilter.onDraw(texture, mGLCubeBuffer, screenTextureBuffer);
    }

    /**
     * Stores the caller's Rect object itself, so later changes the caller makes to it take effect
     * on the next drawFrame().
     */
    public void setScreenDisplayRect(Rect screenDisplayRect) {
        this.screenDisplayRect = screenDisplayRect;
    }

    /**
     * It must run before createFilters(), which hands groupFrameBuffer to the input filters, and
     * before setSurfaceSize(). Each buffer gets 4 bytes per float of direct memory. position(0)
     * rewinds it so GL reads from the first coordinate.
     */
    public void init() {
        groupFrameBuffer = new GroupFrameBuffer();
        mGLCubeBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(OpenGlUtils.CUBE.length * 4)
        );
        mGLCubeBuffer.put(OpenGlUtils.CUBE).position(0);

        mGLTextureBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
        );
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
        mGLTextureBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
        );
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        rotate90TextureBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_ROTATED_90.length * 4)
        );
        rotate90TextureBuffer.put(TextureRotationUtil.TEXTURE_ROTATED_90).position(0);

        rotate270TextureBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_ROTATED_270.length * 4));
        rotate270TextureBuffer.put(TextureRotationUtil.TEXTURE_ROTATED_270).position(0);

        // Vertical flip with no rotation (the last argument is true). The 90 and 270 variants
        // below use the same flip, so the camera and display buffers stay consistent when rotated.
        float[] flipTexture = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        mGLTextureFlipBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(flipTexture.length * 4)
        );
        mGLTextureFlipBuffer.put(flipTexture).position(0);

        float[] flipRotate90 = TextureRotationUtil.getRotation(Rotation.ROTATION_90, false, true);
        rotate90FlipBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(flipTexture.length * 4)
        );
        rotate90FlipBuffer.put(flipRotate90).position(0);

        float[] flipRotate270 = TextureRotationUtil.getRotation(Rotation.ROTATION_270, false, true);
        rotate270FlipBuffer = SodaUtils.uploadToBuffer(
                ByteBuffer.allocateDirect(flipTexture.length * 4)
        );
        rotate270FlipBuffer.put(flipRotate270).position(0);

        // Both stages start with the unrotated flipped coordinates and change only through
        // setRotation().
        cameraTextureBuffer = mGLTextureFlipBuffer;
        screenTextureBuffer = mGLTextureFlipBuffer;
    }

    /**
     * Resizes every frame buffer and filter, unless the size matches the last one applied.
     * Dividing by 1.0f and rounding gives back the input, e.g. 1080 stays 1080. The blur buffers
     * and blurFilter get rounded halves. A RuntimeException is logged and swallowed. frameWidth
     * and frameHeight are already updated by then, so a repeat call with the same size returns
     * early.
     */
    public void setSurfaceSize(int width, int height) {
        try {
            int calibratedWidth = Math.round(width / 1.0f);
            int calibratedHeight = Math.round(height / 1.0f);
            if (frameWidth == calibratedWidth && frameHeight == calibratedHeight) {
                return;
            }
            this.frameWidth = calibratedWidth;
            this.frameHeight = calibratedHeight;

            groupFrameBuffer.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            blurFrameBuffer.onOutputSizeChanged(
                    Math.round(calibratedWidth / 2f), Math.round(calibratedHeight / 2f));
            halfFrameBuffer.onOutputSizeChanged(
                    Math.round(calibratedWidth / 2f), Math.round(calibratedHeight / 2f));

            cameraInputFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            imageInputFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            lutFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            exposureFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            contrastFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);

            blurFilter.onOutputSizeChanged(Math.round(calibratedWidth / 2f), Math.round(calibratedHeight / 2f));
            unsharpFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            sharpenFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            outFocusMaskFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);

            hazeFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            highlightShadowFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            highlightShadowTintFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            grainFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            whiteBalanceFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            saturationFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);
            vignetteFilter.onOutputSizeChanged(calibratedWidth, calibratedHeight);

        } catch (RuntimeException e) {
            LOG.error(e);
        }
    }

    /**
     * Switching LUTs destroys the old filter and builds, initializes and sizes the new one right
     * away, so it needs the GL context to be current. Passing the same model object again does
     * nothing.
     */
    public void setFilter(Context context, LutFilterModel nextFilter) {
        if (currentLutModel == nextFilter) {
            return;
        }

        currentLutModel = nextFilter;
        if (lutFilter != null) {
            lutFilter.destroy();
        }
        lutFilter = LutFilterModelManager.INSTANCE.createFilterForType(context, nextFilter, false);
        lutFilter.init();
        // The size comes from groupFrameBuffer rather than frameWidth/frameHeight, so the new LUT
        // matches the buffer that the other passes render into.
        lutFilter.onOutputSizeChanged(
                groupFrameBuffer.getWidth(), groupFrameBuffer.getHeight());
    }

    /**
     * Rotating by 90 uses 90 degrees for input and 270 for display, and 270 is the reverse, so the
     * display rotation undoes the input one. Any other degree, including 0 and 180, leaves both
     * buffers as they were.
     */
    public void setRotation(int degree) {
        if (degree == 90) {
            cameraTextureBuffer = rotate90FlipBuffer;
            screenTextureBuffer = rotate270FlipBuffer;
        } else if (degree == 270) {
            cameraTextureBuffer = rotate270FlipBuffer;
            screenTextureBuffer = rotate90FlipBuffer;
        }
    }

    /**
     * The matrix is stored in cameraInputFilter and applied when it samples textureIn on the next
     * drawFrame().
     */
    public void setTextureTransformMatrix(float[] value) {
        cameraInputFilter.setTextureTransformMatrix(value);
    }

    /**
     * Builds a new set of filters and per-size frame buffers without initializing them, so
     * initFilters() and setSurfaceSize() must follow. It depends on groupFrameBuffer from init().
     * It does nothing until releaseFrameBuffers() clears frameBuffersBound.
     */
    public void createFilters() {
        if (frameBuffersBound) {
            return;
        }

        // reset sizes so that the next setSurfaceSize() always resizes the filters
        frameWidth = 0;
        frameHeight = 0;

        // Any previous programs are destroyed before the fields that point to them are replaced,
        // otherwise they could not be freed.
        destroyFilters();
        filtersInitialized = false;
        releaseFrameBuffers();

        // The blur pass gets its own buffer group, so its half-size output stays apart from the
        // full-size images in groupFrameBuffer.
        blurFrameBuffer = new GroupFrameBuffer(2);
        halfFrameBuffer = new GroupFrameBuffer(1);

        cameraInputFilter = new FilterOasisCameraInputFilter();
        cameraInputFilter.setGroupFrameBuffer(groupFrameBuffer);
        imageInputFilter = new TextureFilterGroup();
        imageInputFilter.setGroupFrameBuffer(groupFrameBuffer);
        screenDisplayFilter = new FilterOasisScreenDisplayFilter();

        exposureFilter = new HExposureFilter();
        contrastFilter = new HContrastFilter();
        sharpenFilter = new FilterOasisSharpenFilter();
        unsharpFilter = new FilterOasisUnsharpFilter(1.2f, 0.7f);

        hazeFilter = new FilterOasisHazeFilter();
        highlightShadowFilter = new HHighlightShadowFilter();
        highlightShadowTintFilter = new HHighlightShadowTintFilter();
        grainFilter = new HGrainFilter();
        whiteBalanceFilter = new FilterOasisWhiteBalanceFilter();
        saturationFilter = new FilterOasisSaturationFilter();
        vignetteFilter = new HVignetteFilter();

        blurFilter = new FilterOasisBlurFilter();
        blurFilter.setGroupFrameBuffer(blurFrameBuffer);

        // The LUT is recreated from currentLutModel, so the filter chosen before a rebuild comes
        // back after it.
        lutFilter = LutFilterModelManager.INSTANCE.createFilterForType(SodaApplication.getContext(), currentLutModel, false);
        // It starts as CIRCLE, but drawFrame() sets the actual type from the blur model before
        // each use.
        outFocusMaskFilter = new FilterOasisOutFocusMaskFilter(GalleryBlurEffectType.CIRCLE);

        frameBuffersBound = true;
        LOG.info(SodaUtils.newBuilder("(+) bindFrameBuffer ").append(frameBuffersBound).toString());
    }

    /**
     * Compiles the GL programs of every filter built by createFilters(), once per set. It must run
     * on the GL thread and before the first drawFrame(). It must also follow createFilters(),
     * because every filter field is null until then.
     */
    public void initFilters() {
        if (!filtersInitialized) {
            cameraInputFilter.init();
            imageInputFilter.init();
            screenDisplayFilter.init();
            exposureFilter.init();
            contrastFilter.init();
            unsharpFilter.init();
            sharpenFilter.init();
            blurFilter.init();
            outFocusMaskFilter.init();
            lutFilter.init();

            hazeFilter.init();
            highlightShadowFilter.init();
            highlightShadowTintFilter.init();
            grainFilter.init();
            whiteBalanceFilter.init();
            saturationFilter.init();
            vignetteFilter.init();
            filtersInitialized = true;
        }
    }
}
