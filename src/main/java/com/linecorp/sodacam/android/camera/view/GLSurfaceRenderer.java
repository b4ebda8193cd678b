/*
 * Renders the camera preview through a GL filter chain and also filters still bitmaps, captures
 * preview frames and feeds the video encoder. Camera frames arrive as a texture in cameraInput,
 * pass through cameraInputFilter and then kuruRenderer, and the resulting texture is drawn to the
 * display surface, optionally to an ImageReader surface, and to the recorder. Setters and
 * callbacks from other threads post Runnables to the GL thread with queueEvent or runOnDraw, and
 * onDrawFrame draws nothing until the surface is ready and both the surface and camera input sizes
 * are known. Filters and frame buffers are built lazily on the GL thread and torn down when the
 * surface is destroyed.
 */
package com.linecorp.sodacam.android.camera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.record.model.RecordLogger;
import com.linecorp.sodacam.android.camera.record.model.RecordState;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.filter.engine.gpuimage.Rotation;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.FrameBufferUtil;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisBlurFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisCameraInputFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisExposureFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisFoodieMarkFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGeoMarkFilter;
import unnamed.TextureFilterGroup;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisOutFocusMaskFilter;
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisSharpenFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisUnsharpFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth.SkinSmoothFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper;
import com.linecorp.sodacam.android.filter.model.FoodFilterModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;
import com.linecorp.sodacam.android.infra.model.FilterDefaults;
import com.linecorp.sodacam.android.infra.model.Size;
import com.linecorp.sodacam.android.kuru.KuruCameraRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import unnamed.CameraController;
import unnamed.DeviceInfo;
import unnamed.EglCore;
import unnamed.EglWindowSurface;
import unnamed.FeatureFlags;
import unnamed.FrameData;
import unnamed.LogConfig;
import unnamed.TaggedLogger;
import unnamed.PerfTimer;
import unnamed.VideoRecorder;

/**
 * Acts as its own GLSurfaceView.Renderer and SurfaceTexture frame listener, and implements
 * BitmapCaptureTarget through captureBitmap.
 */
public class GLSurfaceRenderer extends GLSurfaceView
        implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer, BitmapCaptureTarget {
    static TaggedLogger LOG = LogConfig.RENDER;

    /**
     * Full-screen quad in normalized device coordinates, ordered bottom-left, bottom-right,
     * top-left, top-right for a triangle strip; copied into mGLCubeBuffer and videoCubeBuffer.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final TaggedLogger videoLog = RecordLogger.LOG;

    /**
     * Preview render size after scaling the camera input down to the surface width; 0 means not
     * yet computed, so updateOutputSize's equality check fails and the filters get resized on the
     * next frame.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;

    /**
     * Encoder size, rounded up to multiples of 16 in the PREPARE state.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Stay -1 until surfaceChanged supplies the real size.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    /**
     * Read from cameraInput by updateCameraInputSize; cameraInputSizeUpdated is true only after a
     * non-zero size was read, and onDrawFrame draws nothing until it is.
     */
    int cameraInputWidth = -1;
    int cameraInputHeight = -1;
    boolean cameraInputSizeUpdated = false;
    private boolean surfaceSizeReady = false;

    // 실제 오리으로 나오는 이미지를 담을 사각형 영역
    private Rect screenDisplayRect = new Rect(0, 0, 0, 0);
    // 실제 오리으로 나오는 이미지 사이즈.
    private Rect outputRect = new Rect(0, 0, 0, 0);
    // 가운데 정렬 됨.
    private Rect outputCenterRect = new Rect(0, 0, 0, 0);

    /**
     * Set by pausePreview; while true, onDrawFrame still runs queued tasks but draws no camera
     * frame.
     */
    boolean frameSkipped = false;
    /**
     * Set on the GL thread by onPause; while true, applyFilterOnImage answers every request with a
     * null bitmap.
     */
    boolean imageProcessingPaused = false;
    private boolean filtersInitialized = false;
    /**
     * Static, so this flag is shared by every instance of the class; setupFilterChain rebuilds the
     * chain only while it is false and releaseFrameBuffers clears it.
     */
    static volatile boolean frameBufferBound;
    /**
     * Drained at the start of each onDrawFrame, even when no frame is drawn.
     */
    final BlockingQueue<Runnable> drawQueue = new LinkedBlockingQueue<>();
    /**
     * Drained only after a camera frame has actually been drawn and recorded.
     */
    private final BlockingQueue<Runnable> postDrawQueue = new LinkedBlockingQueue<>();

    /**
     * Posts RenderListener callbacks to the UI thread, since onDrawFrame runs on the GL thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    FoodFilterModel filterModel = FilterDefaults.DEFAULT_FOOD_FILTER;
    boolean frontCamera = false;
    public boolean isPaused = false;
    /**
     * Set by onResume and cleared on the first drawn frame after it, which then posts
     * onRenderFinished once.
     */
    private boolean resumePending = false;

    /**
     * Volatile because surfaceChanged and surfaceDestroyed write it on the UI thread while
     * onDrawFrame reads it on the GL thread.
     */
    volatile boolean surfaceReady = false;

    CameraController controller;
    KuruCameraRenderer kuruRenderer;
    /**
     * eglCore wraps the context GLSurfaceView created; shareEglCore, when
     * GLHelper.useShareEglContext() is true, is a second core sharing that context and owns
     * imageReaderSurface.
     */
    EglCore eglCore;
    EglCore shareEglCore;
    EglWindowSurface displaySurface;
    ImageReader imageReader;
    EglWindowSurface imageReaderSurface;
    /**
     * Runs the ImageReader listeners on handlerThread, which surfaceCreated starts on API 19 and
     * later; results of the ImageReader readback path are therefore delivered on that thread, not
     * the GL thread.
     */
    Handler imageReaderHandler;
    HandlerThread handlerThread;

    private FilterOasisCameraInputFilter cameraInputFilter;
    private FilterOasisGeoMarkFilter geoMarkFilter;
    private FilterOasisFoodieMarkFilter foodieMarkFilter;
    private FilterOasisScreenDisplayFilter screenDisplayFilter;
    private FilterOasisExposureFilter exposureFilter;
    private FilterOasisBlurFilter blurFilter;
    private FilterOasisOutFocusMaskFilter outFocusMaskFilter;
    private FilterOasisSharpenFilter sharpenFilter;
    private FilterOasisUnsharpFilter unsharpFilter;
    private SkinSmoothFilter skinSmoothFilter;
    /**
     * blurGroupFrameBuffer is handed to blurFilter; outputGroupFrameBuffer is the intermediate
     * target for the foodie mark pass in applyFilterOnImage.
     */
    private GroupFrameBuffer blurGroupFrameBuffer;
    private GroupFrameBuffer outputGroupFrameBuffer;
    CameraInputTexture cameraInput;
    ImageInputTexture imageInput;
    PerfTimer timer = new PerfTimer(LogConfig.PERF);
    /**
     * Direct float buffers for the quad and for texture coordinates in several rotations and
     * flips, filled once in init and read by the filters' onDraw calls.
     */
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer flipHorizontalBuffer;
    private FloatBuffer textureBuffer;
    private FloatBuffer mGLTextureBuffer;
    private FloatBuffer texture90Buffer;
    private FloatBuffer texture180Buffer;
    private FloatBuffer texture270Buffer;
    private FloatBuffer mGLTextureFlipBuffer;
    private FloatBuffer rotated90FlipBuffer;
    private FloatBuffer rotated270FlipBuffer;
    /**
     * Replaced in the PREPARE state by a rectangle of the video output size.
     */
    private Rect cameraRect = new Rect(0, 0, 1, 1);

    /**
     * Offscreen target for recorded frames, created at the 16-aligned video size in PREPARE and
     * destroyed in finishRecording.
     */
    private FrameBufferUtil recordFrameBuffer = new FrameBufferUtil();
    /**
     * Placeholders; PREPARE reallocates both with the rotated and scaled coordinates for the
     * current recording.
     */
    private FloatBuffer videoTextureBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    private FloatBuffer videoCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    /**
     * Created and destroyed around each preview capture in captureFrameToController.
     */
    private FrameBufferUtil captureFrameBuffer = new FrameBufferUtil();
    private VideoRecorder videoRecorder;
    private VideoModel videoModel = new VideoModel();
    /**
     * Normalized part of the frame to record; its width and height scale the video texture
     * coordinates in PREPARE, and the default covers the whole frame.
     */
    RectF collageRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    /**
     * Both constructors run init, so kuruRenderer, cameraInput, imageInput and the coordinate
     * buffers exist as soon as the view is constructed.
     */
    public GLSurfaceRenderer(Context context) {
        super(context);
        init();
    }

    public GLSurfaceRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setController(CameraController controller) {
        this.controller = controller;
    }

    /**
     * Counted down by releaseResources on the GL thread once GL objects are freed; surfaceCreated
     * replaces it so each surface lifetime gets a fresh latch.
     */
    CountDownLatch releaseLatch = new CountDownLatch(1);

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    /**
     * kuruRenderer is created in init, so this can be called any time after construction.
     */
    public void setActivity(Activity activity) {
        kuruRenderer.setActivity(activity);
    }

    RenderListener listener;

    /**
     * Requests a GLES 2 context with RGBA 8888, a 16-bit depth buffer and no stencil;
     * GLSurfaceView requires the version and config chooser before setRenderer and the render mode
     * after it. With RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, which runOnDraw
     * and onPreviewFrame issue.
     */
    private void init() {
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);

        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        requestRender();

        this.kuruRenderer = new KuruCameraRenderer();
        this.cameraInput = new CameraInputTexture();
        this.imageInput = new ImageInputTexture();
        // Each buffer takes 4 bytes per float in native byte order, as GL reads it, and its
        // position is reset to 0 so GL reads from the first vertex.
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TextureRotationUtil.TEXTURE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
        texture90Buffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_ROTATED_90.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texture90Buffer.put(TextureRotationUtil.TEXTURE_ROTATED_90).position(0);
        texture180Buffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_ROTATED_180.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texture180Buffer.put(TextureRotationUtil.TEXTURE_ROTATED_180).position(0);
        texture270Buffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_ROTATED_270.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texture270Buffer.put(TextureRotationUtil.TEXTURE_ROTATED_270).position(0);

        // Flipped variants for NORMAL, 90 and 270 degrees come from
        // TextureRotationUtil.getRotation; mGLTextureFlipBuffer is the one used when drawing still
        // images into the ImageReader or the output frame buffer.
        float[] flipTextureCoordinates = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        mGLTextureFlipBuffer = ByteBuffer.allocateDirect(flipTextureCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureFlipBuffer.put(flipTextureCoordinates).position(0);
        flipTextureCoordinates = TextureRotationUtil.getRotation(Rotation.ROTATION_90, false, true);
        rotated90FlipBuffer = ByteBuffer.allocateDirect(flipTextureCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        rotated90FlipBuffer.put(flipTextureCoordinates).position(0);
        flipTextureCoordinates = TextureRotationUtil.getRotation(Rotation.ROTATION_270, false, true);
        rotated270FlipBuffer = ByteBuffer.allocateDirect(flipTextureCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        rotated270FlipBuffer.put(flipTextureCoordinates).position(0);

        float[] flipHorizontalCoordinates = TextureRotationUtil.getRotation(Rotation.NORMAL, true, false);
        flipHorizontalBuffer = ByteBuffer.allocateDirect(flipHorizontalCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        flipHorizontalBuffer.put(flipHorizontalCoordinates).position(0);
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    /**
     * SurfaceTexture calls this on an arbitrary thread, so the texture update is moved to the GL
     * thread; it runs only while cameraInput does not already report an available frame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        queueEvent(() -> {
            if (!cameraInput.isFrameAvailable()) {
                cameraInput.updateTexture();
            }
        });
    }

    /**
     * The frame data is attached on the GL thread, then a render is requested.
     */
    public final void queueCameraFrame(FrameData frameData) {
        runOnDraw(() -> {
            cameraInput.setFrameData(frameData);
        });
    }

    /**
     * The flag is cleared at once on the calling thread so onDrawFrame stops drawing, and
     * updateCameraInputSize later re-reads the size on the GL thread and sets it again if
     * non-zero.
     */
    public final void invalidateCameraInput() {
        cameraInputSizeUpdated = false;
        runOnDraw(() -> updateCameraInputSize());
    }

    /**
     * Builds fresh filter objects and group frame buffers once per bound cycle; it returns
     * immediately while frameBufferBound is true. GL programs are compiled afterwards by
     * initFilterPrograms, which must run on the GL thread with a context current.
     */
    private void setupFilterChain() {
        if (frameBufferBound) {
            return;
        }

        // Clearing these lets the next onDrawFrame draw again and makes initFilterPrograms compile
        // the new filters.
        frameSkipped = false;
        filtersInitialized = false;

        // Invalidate current state and just be ready to receive
        // next frame/texture
        outputWidth = 0;
        outputHeight = 0;
        destroyFilters();
        releaseFrameBuffers();

        cameraInputFilter = new FilterOasisCameraInputFilter();
        geoMarkFilter = new FilterOasisGeoMarkFilter();
        foodieMarkFilter = new FilterOasisFoodieMarkFilter();
        screenDisplayFilter = new FilterOasisScreenDisplayFilter();
        exposureFilter = new FilterOasisExposureFilter();
        sharpenFilter = new FilterOasisSharpenFilter();
        unsharpFilter = new FilterOasisUnsharpFilter(1.2f, 0.7f);
        skinSmoothFilter = new SkinSmoothFilter();
        blurGroupFrameBuffer = new GroupFrameBuffer(2);
        outputGroupFrameBuffer = new GroupFrameBuffer(2);
        blurFilter = new FilterOasisBlurFilter();
        blurFilter.setGroupFrameBuffer(blurGroupFrameBuffer);
        outFocusMaskFilter = new FilterOasisOutFocusMaskFilter(GalleryBlurEffectType.CIRCLE);

        // Set last so later frames skip the rebuild until releaseFrameBuffers clears the flag.
        frameBufferBound = true;
        LOG.info("(+) bindFrameBuffer " + frameBufferBound);
    }

    /**
     * Destroys the shared default group frame buffer and this renderer's two group buffers only
     * while bound; clearing the flag makes the next setupFilterChain rebuild the whole chain.
     */
    final void releaseFrameBuffers() {
        if (!frameBufferBound) {
            return;
        }

        LOG.debug("(-) bindFrameBuffer");
        GroupFrameBuffer.getDefaultGroupFrameBuffer().destroyFrameBuffers();
        if (blurGroupFrameBuffer != null) {
            blurGroupFrameBuffer.destroyFrameBuffers();
            blurGroupFrameBuffer = null;
        }
        if (outputGroupFrameBuffer != null) {
            outputGroupFrameBuffer.destroyFrameBuffers();
            outputGroupFrameBuffer = null;
        }

        frameBufferBound = false;
    }

    /**
     * Orients the surface size like the bitmap: a landscape bitmap gets the long side as width.
     * Example: surface 1080x1920 and bitmap 4000x3000 give 1920x1080; a square bitmap takes the
     * else branch and gives 1080x1920. Before surfaceChanged both sides are -1, so the result is
     * -1x-1.
     */
    public final Size getOrientedSurfaceSize(Bitmap bitmap) {
        int width;
        int height;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            width = Math.max(surfaceWidth, surfaceHeight);
            height = Math.min(surfaceWidth, surfaceHeight);
        } else {
            width = Math.min(surfaceWidth, surfaceHeight);
            height = Math.max(surfaceWidth, surfaceHeight);
        }

        return new Size(width, height);
    }

    /**
     * Scales the camera input so its width never exceeds the surface width and never upscales.
     * Example: input 1440x1920 on a 1080-wide surface gives factor 1.333 and output 1080x1440;
     * input 720 wide gives 0.667, clamped to 1, so the output keeps the input size. It returns
     * early when the size is unchanged, so the per-frame call only resizes filters after a change.
     */
    private void updateOutputSize(Size desiredSize) {
        if (!surfaceSizeReady || !cameraInputSizeUpdated) {
            return;
        }

        try {
            int outputWidth = this.cameraInputWidth;
            int outputHeight = this.cameraInputHeight;
            float outputWidthReal;
            float outputHeightReal;

            // The preview is never rendered larger than the surface width
            float previewSaleFactor = outputWidth / (float) surfaceWidth;
            if (previewSaleFactor < 1f)
                previewSaleFactor = 1f;

            // Published before the equality check, so FilterOasisParam receives the factor on
            // every drawn frame.
            FilterOasisParam.setPreviewSaleFactor(previewSaleFactor);

            outputWidthReal = outputWidth / previewSaleFactor;
            outputHeightReal = outputHeight / previewSaleFactor;

            outputWidth = Math.round(outputWidthReal);
            outputHeight = Math.round(outputHeightReal);


            if (this.outputWidth == outputWidth && this.outputHeight == outputHeight) {
                return;
            }

            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;

            this.outputRect.set(0, 0, this.outputWidth, this.outputHeight);
            // A square of side outputWidth centered vertically; for 1080x1440 the top is (1440 -
            // 1080) / 2 = 180, giving 0,180 to 1080,1260. When the output is wider than tall the
            // top becomes negative.
            this.outputCenterRect.set(0, (outputHeight - outputWidth) / 2, outputWidth, (outputHeight - outputWidth) / 2 + outputWidth);

            GroupFrameBuffer.getDefaultGroupFrameBuffer().onOutputSizeChanged(outputWidth, outputHeight);
            outputGroupFrameBuffer.onOutputSizeChanged(outputWidth, outputHeight);
            cameraInputFilter.onOutputSizeChanged(outputWidth, outputHeight);
            geoMarkFilter.onOutputSizeChanged(outputWidth,outputHeight);
            foodieMarkFilter.onOutputSizeChanged(outputWidth, outputHeight);
            outFocusMaskFilter.onOutputSizeChanged(outputWidth, outputHeight);
            exposureFilter.onOutputSizeChanged(outputWidth, outputHeight);
            sharpenFilter.onOutputSizeChanged(outputWidth, outputHeight);
            unsharpFilter.onOutputSizeChanged(outputWidth, outputHeight);
            skinSmoothFilter.onOutputSizeChanged(outputWidth, outputHeight);
        } catch (final RuntimeException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * queueEvent runs the task on the GL thread before the next draw, and requestRender is needed
     * because in RENDERMODE_WHEN_DIRTY nothing would draw the change otherwise.
     */
    private void runOnDraw(Runnable runnable) {
        queueEvent(runnable);
        requestRender();
    }

    /**
     * Compiles the programs of the current filter objects once per chain; called at the top of
     * every onDrawFrame and applyFilterOnImage right after setupFilterChain.
     */
    private void initFilterPrograms() {
        if (!filtersInitialized) {
            cameraInputFilter.init();
            geoMarkFilter.init();
            foodieMarkFilter.init();
            screenDisplayFilter.init();
            exposureFilter.init();
            sharpenFilter.init();
            unsharpFilter.init();
            blurFilter.init();
            outFocusMaskFilter.init();
            skinSmoothFilter.init();
            filtersInitialized = true;
        }
    }

    /**
     * Mirrors initFilterPrograms and does nothing while the programs are not initialized.
     */
    final void destroyFilters() {
        if (filtersInitialized) {
            cameraInputFilter.destroy();
            geoMarkFilter.destroy();
            foodieMarkFilter.destroy();
            screenDisplayFilter.destroy();
            exposureFilter.destroy();
            sharpenFilter.destroy();
            unsharpFilter.destroy();
            blurFilter.destroy();
            outFocusMaskFilter.destroy();
            skinSmoothFilter.destroy();
            filtersInitialized = false;
        }
    }

    /**
     * Per frame: ensure the filter chain exists, run queued tasks, check that both sizes are
     * known, make displaySurface current, then draw the camera frame to capture, display,
     * ImageReader and recorder. Any Throwable is logged so a failing frame does not stop the GL
     * thread.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!surfaceReady) {
            LOG.debug("onDrawFrame: surfaceReady is false");
            return;
        }

        setupFilterChain();
        initFilterPrograms();

        try {
            // Runs before the size check, so queued tasks execute even on frames that draw
            // nothing.
            while (!drawQueue.isEmpty()) {
                drawQueue.poll().run();
            }

            if (!cameraInputSizeUpdated || !surfaceSizeReady) {
                LOG.debug("onDrawFrame: cameraInputSizeUpdated is false");
                return;
            }

            // lazy binding
            if (displaySurface != null && !displaySurface.isCurrent()) {
                // Rebinds displaySurface when another surface, such as imageReaderSurface, was
                // left current.
                LOG.debug("create displaySurface current");
                displaySurface.makeCurrent();
            }

            // Draws only when cameraInput reports a new frame and the preview is not paused by
            // pausePreview.
            if (cameraInput.isFrameAvailable() && !frameSkipped) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // Resizes the filters before cameraInputFilter draws, so the first frame after a
                // size change already uses the new size.
                updateOutputSize(null);
                cameraInputFilter.setTextureTransformMatrix(cameraInput.getTextureTransformMatrix());
                // The returned texture id is the camera-input pass result and feeds kuruRenderer.
                int top = cameraInputFilter.onDraw(cameraInput.getTextureId(), mGLCubeBuffer, textureBuffer);

                // drawMakeUp is kuruRenderer's output texture and is the single source for
                // capture, display, ImageReader and video below.
                int drawMakeUp = kuruRenderer.drawCameraFrame(top, outputWidth, outputHeight);
                // A capture request is served from the processed texture before the display draw,
                // then cleared so each request yields one frame.
                if (controller.getCameraModel().captureRequested) {
                    captureFrameToController(drawMakeUp, outputWidth, outputHeight);
                    controller.getCameraModel().captureRequested = false;
                }
                // Clears again before the display draw, since captureFrameToController may have
                // drawn in between.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                screenDisplayFilter.setScreenDisplayRect(screenDisplayRect);
                screenDisplayFilter.onDraw(drawMakeUp, mGLCubeBuffer, textureBuffer);

                if (displaySurface != null) {
                    displaySurface.swapBuffers();
                }

                // While the preference flag checkedUsingImageReader is false, every drawn frame
                // recreates an ImageReader at the output size with a single image slot and draws
                // the frame into it; the listener acquires and closes each image right away so
                // that slot never stays full.
                if(Build.VERSION.SDK_INT >= 19) {
                    DeviceInfo.getInstance();
                    boolean checkedUsingImageReader = SodaApplication.getContext()
                            .getSharedPreferences("deviceInfo_pref", 0)
                            .getBoolean("checkedUsingImageReader", false);
                    if (!checkedUsingImageReader) {
                        if (imageReader != null) {
                            imageReader.close();
                            imageReader = null;
                        }
                        imageReader = ImageReader.newInstance(outputWidth, outputHeight, PixelFormat.RGBA_8888, 1);
                        imageReader.setOnImageAvailableListener(reader -> {
                            Image image = reader.acquireLatestImage();
                            if (image != null) {
                                image.close();
                            }
                        }, imageReaderHandler);

                        if (imageReaderSurface != null) {
                            imageReaderSurface.release();
                            imageReaderSurface = null;
                        }

                        // With shared contexts enabled, the reader surface gets a fresh EglCore
                        // sharing eglCore's context so drawMakeUp is usable there; otherwise it is
                        // built on eglCore itself.
                        EglCore eglCore = this.eglCore;
                        if (GLHelper.useShareEglContext()) {
                            if (shareEglCore != null) {
                                shareEglCore.release();
                                shareEglCore = null;
                            }
                            shareEglCore = new EglCore(this.eglCore.getEglContext());
                            eglCore = shareEglCore;
                        }

                        imageReaderSurface = new EglWindowSurface(eglCore, imageReader.getSurface(), true);
                        imageReaderSurface.makeCurrent();

                        screenDisplayFilter.setScreenDisplayRect(screenDisplayRect);
                        // Drawn with mGLTextureBuffer rather than the textureBuffer used for the
                        // display.
                        screenDisplayFilter.onDraw(drawMakeUp, mGLCubeBuffer, mGLTextureBuffer);

                        imageReaderSurface.swapBuffers();

                        // switch try current END
                        displaySurface.makeCurrent();
                    }
                }

                // Recording runs after the display draw, with the same processed texture and a
                // wall-clock time in milliseconds.
                updateVideoRecord(drawMakeUp, System.currentTimeMillis());

                while (!postDrawQueue.isEmpty()) {
                    postDrawQueue.poll().run();
                }

                // Posts onRenderFinished to the UI thread on the first frame actually drawn after
                // onResume.
                if (resumePending) {
                    resumePending = false;
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onRenderFinished();
                        }
                    });
                }
            }
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    /**
     * A null bitmap is ignored without calling back. Otherwise the work runs on the GL thread, and
     * an exception from setImage or filtering reaches the callback as a null bitmap.
     */
    @Override
    public final void captureBitmap(Bitmap bitmap, final boolean reverse, final Matrix matrix, final ReadCallback callback) {
        if (bitmap == null) {
            return;
        }

        runOnDraw(() -> {
            try {
                imageInput.setImage(bitmap, reverse, matrix);
                applyFilterOnImage(callback, bitmap);
            } catch (Exception e) {
                LOG.error(e);
                callback.onBitmapReady(null);
            }
        });
    }

    /**
     * Results arrive either as a Bitmap or, on the row-by-row ImageReader path, as a tightly
     * packed RGBA buffer with its size; onBufferReady(null, 0, 0) means no image was available.
     */
    public interface ReadCallback {
        void onBufferReady(ByteBuffer byteBuffer, int width, int height);
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Runs on the GL thread and always returns null; the result goes only through the callback. It
     * resizes every filter and group buffer to the image, draws imageInput through a temporary
     * TextureFilterGroup and kuruRenderer, optionally adds the foodie mark, then reads pixels with
     * glReadPixels or through an ImageReader. The finally block restores the previous frame buffer
     * size and kuruRenderer's camera setup, so the preview keeps working afterwards.
     */
    final Bitmap applyFilterOnImage(final ReadCallback callback, Bitmap bitmap) throws Exception, Error {

        // While processing is paused the callback gets null and nothing is drawn.
        if (imageProcessingPaused) {
            if (bitmap != bitmap) {
                bitmap.recycle();
            }
            callback.onBitmapReady(null);
            return null;
        }

        // A fresh input filter per call, destroyed in the finally block.
        final TextureFilterGroup imageInputFilter = new TextureFilterGroup();
        imageInputFilter.init();
        imageInputFilter.setTextureTransformMatrix(imageInput.getTextureTransformMatrix());

        final int imageWidth = imageInput.getWidth();
        final int imageHeight = imageInput.getHeight();
        final Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);

        LOG.debug(String.format("applyFilterOnImage : (%s, %dx%d)", filterModel, imageWidth, imageHeight));

        setupFilterChain();
        initFilterPrograms();

        // The default frame buffer's current size is saved first so the finally block can restore
        // it.
        final GroupFrameBuffer groupFrameBuffer = GroupFrameBuffer.getDefaultGroupFrameBuffer();
        final int frameBufferWidth = groupFrameBuffer.getFrameBufferWidth();
        final int frameBufferHeight = groupFrameBuffer.getFrameBufferHeight();
        groupFrameBuffer.onOutputSizeChanged(imageWidth, imageHeight);
        outputGroupFrameBuffer.onOutputSizeChanged(imageWidth, imageHeight);
        imageInputFilter.onOutputSizeChanged(imageWidth, imageHeight);
        geoMarkFilter.onOutputSizeChanged(imageWidth, imageHeight);
        foodieMarkFilter.onOutputSizeChanged(imageWidth, imageHeight);
        outFocusMaskFilter.onOutputSizeChanged(imageWidth, imageHeight);
        blurFilter.onOutputSizeChanged(imageWidth, imageHeight);
        exposureFilter.onOutputSizeChanged(imageWidth, imageHeight);
        sharpenFilter.onOutputSizeChanged(imageWidth, imageHeight);
        unsharpFilter.onOutputSizeChanged(imageWidth, imageHeight);
        screenDisplayFilter.onOutputSizeChanged(imageWidth, imageHeight);
        skinSmoothFilter.onOutputSizeChanged(imageWidth, imageHeight);
        try {

            int top = imageInputFilter.onDraw(imageInput.getTextureId(), mGLCubeBuffer, textureBuffer);


            kuruRenderer.onReadyImage(bitmap);
            int drawMakeUp = kuruRenderer.drawImageFrame(top, imageWidth, imageHeight);

            // A result of -1 from drawImageFrame counts as failure: the bitmap is recycled and the
            // callback gets null, while the finally block still restores the sizes.
            if (drawMakeUp == -1) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                callback.onBitmapReady(null);
                return null;
            }

            FeatureFlags.getInstance();
            // Draws the result flipped into outputGroupFrameBuffer, overlays the foodie mark, and
            // takes the unbound buffer's texture as the new drawMakeUp.
            if(FeatureFlags.isFoodieMarkEnabled()) {
                outputGroupFrameBuffer.bind();
                screenDisplayFilter.setScreenDisplayRect(imageRect);
                screenDisplayFilter.onDraw(drawMakeUp, mGLCubeBuffer, mGLTextureFlipBuffer);

                FloatBuffer textureBuffer = this.mGLTextureBuffer;

                foodieMarkFilter.setScreenDisplayRect(imageRect, 0);
                foodieMarkFilter.onDraw(drawMakeUp, mGLCubeBuffer, textureBuffer);
                drawMakeUp = outputGroupFrameBuffer.unbind();
            }

            // Starts the readback timing that each path ends with tockWithDebug.
            timer.tick();

            DeviceInfo.getInstance();
            // The useImageReader preference selects the ImageReader readback; otherwise pixels are
            // read with glReadPixels from groupFrameBuffer.
            boolean useImageReader = SodaApplication.getContext()
                    .getSharedPreferences("deviceInfo_pref", 0)
                    .getBoolean("useImageReader", false);
            // The ImageReader path is not used from Android 8.0 on
            if (Build.VERSION.SDK_INT >= 26) {
                useImageReader = false;
            }

            // An ImageReader with two slots at the image size receives one draw; its listener runs
            // on imageReaderHandler and converts the image there.
            if(useImageReader && Build.VERSION.SDK_INT >= 19) {
                final int width = imageInput.getWidth();
                final int height = imageInput.getHeight();
                final Rect imageRect2 = new Rect(0, 0, width, height);

                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }

                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                imageReader.setOnImageAvailableListener(reader -> {
                    try {
                        Image image = reader.acquireNextImage();
                        if (image == null) {
                            callback.onBufferReady(null, 0, 0);
                            reader.close();
                            return;
                        }

                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer byteBuffer = planes[0].getBuffer();
                        byteBuffer.rewind();

                        int imageWidth2 = image.getWidth();
                        int imageHeight2 = image.getHeight();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Bytes each row carries beyond the visible pixels. Example: width 1000,
                        // pixelStride 4 and rowStride 4096 give 4096 - 4000 = 96 bytes, that is 24
                        // pixels.
                        int rowPadding = rowStride - pixelStride * imageWidth2;


                        if (rowPadding > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Widens the bitmap by rowPadding / pixelStride pixels so
                                // copyPixelsFromBuffer consumes whole padded rows, then crops to
                                // the real width; with the example above, 1024 wide cropped to
                                // 1000.
                                Bitmap bitmap2 = Bitmap.createBitmap(imageWidth2 + rowPadding / pixelStride, imageHeight2, Bitmap.Config.ARGB_8888);
                                bitmap2.copyPixelsFromBuffer(byteBuffer);

                                Bitmap bitmap3 = Bitmap.createBitmap(bitmap2, 0, 0, imageWidth2, imageHeight2);
                                bitmap2.recycle();

                                byteBuffer.clear();
                                image.close();

                                timer.tockWithDebug("imageReader read finish");
                                callback.onBitmapReady(bitmap3);
                            } else {
                                // Copy row by row, dropping the padding at the end of each row
                                byte[] array = new byte[rowStride];
                                // Holds width * pixelStride bytes per row with no padding, for
                                // onBufferReady.
                                ByteBuffer buffer2 = ByteBuffer.allocateDirect(imageWidth2 * imageHeight2 * pixelStride);

                                for (int i = 0; i < imageHeight2; ++i) {
                                    // Reads at most the remaining bytes because the last row may
                                    // end without its padding, then keeps only rowStride -
                                    // rowPadding bytes of each row.
                                    byteBuffer.get(array, 0, Math.min(rowStride, byteBuffer.remaining()));
                                    buffer2.put(array, 0, rowStride - rowPadding);
                                }

                                buffer2.rewind();

                                byteBuffer.clear();
                                image.close();

                                timer.tockWithDebug("imageReader read finish");
                                callback.onBufferReady(buffer2, imageWidth2, imageHeight2);
                            }
                        } else {
                            // Without padding the buffer matches the bitmap layout and is copied
                            // in one call.
                            Bitmap bitmap2 = Bitmap.createBitmap(imageWidth2, imageHeight2, Bitmap.Config.ARGB_8888);
                            bitmap2.copyPixelsFromBuffer(byteBuffer);
                            byteBuffer.clear();
                            image.close();

                            timer.tockWithDebug("imageReader read finish");
                            callback.onBitmapReady(bitmap2);
                        }
                    } catch (Exception e) {
                        LOG.error(e);
                        callback.onBitmapReady(null);
                    }
                }, imageReaderHandler);
                // The reader surface is recreated for each call, on shareEglCore when shared
                // contexts are enabled, exactly as in onDrawFrame.
                if (imageReaderSurface != null) {
                    imageReaderSurface.release();
                    imageReaderSurface = null;
                }

                EglCore eglCore = this.eglCore;
                if (GLHelper.useShareEglContext()) {
                    if (shareEglCore != null) {
                        shareEglCore.release();
                        shareEglCore = null;
                    }
                    shareEglCore = new EglCore(this.eglCore.getEglContext());
                    eglCore = shareEglCore;
                }

                imageReaderSurface = new EglWindowSurface(eglCore, imageReader.getSurface(), true);
                imageReaderSurface.makeCurrent();

                screenDisplayFilter.setScreenDisplayRect(imageRect2);
                screenDisplayFilter.onDraw(drawMakeUp, mGLCubeBuffer, mGLTextureFlipBuffer);

                imageReaderSurface.swapBuffers();

                // switch try current END
                displaySurface.makeCurrent();
            } else {
                // Draws at image size into the default group buffer and reads it while still
                // bound, since readBitmap reads whatever framebuffer is current.
                groupFrameBuffer.bind();
                screenDisplayFilter.setScreenDisplayRect(imageRect);
                screenDisplayFilter.onDraw(drawMakeUp, mGLCubeBuffer, mGLTextureBuffer);

                Bitmap bitmap2 = readBitmap(imageWidth, imageHeight, false);
                groupFrameBuffer.unbind();

                timer.tockWithDebug("getBitmapFromGL finish");
                callback.onBitmapReady(bitmap2);
            }
        } finally {
            // Runs on every exit, including the -1 and exception cases, so preview-sized filters
            // are never left at the image size.
            groupFrameBuffer.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            outputGroupFrameBuffer.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            imageInputFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            geoMarkFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            foodieMarkFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            outFocusMaskFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            blurFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            exposureFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            sharpenFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            unsharpFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            screenDisplayFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
            skinSmoothFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);

            imageInputFilter.destroy();
            // Restores kuruRenderer to the camera input size and rotation and reallocates its
            // buffers at the saved frame buffer size.
            kuruRenderer.setCameraInputSize(cameraInputWidth, cameraInputHeight, controller.getCameraRotation());
            kuruRenderer.allocBuffer(new com.linecorp.kale.android.filter.oasis.filter.utils.Size(frameBufferWidth, frameBufferHeight));
        }
        return null;
    }

    /**
     * filterModel is assigned on the GL thread together with the kuruRenderer call, so it always
     * matches what is drawn; applyFilterOnImage logs it.
     */
    public void setFilter(FoodFilterModel filter) {
        runOnDraw(() -> {
            this.filterModel = filter;
            kuruRenderer.drawSetFilter(filter);
        });
    }

    /**
     * Like the other beauty setters below, forwards the value to kuruRenderer on the GL thread and
     * requests a render so the change shows without a new camera frame.
     */
    public void setFilterPower(float power) {
        runOnDraw(() -> {
            kuruRenderer.setFilterPower(power);
        });
    }

    public void setNoseParam(float value) {
        runOnDraw(() -> {
            kuruRenderer.setNoseParam(value);
        });
    }

    public final void onOffBeautyParam(boolean on) {
        runOnDraw(() -> {
            kuruRenderer.onOffBeautyParam(on);
        });
    }

    public void setFaceParam(float value) {
        runOnDraw(() -> {
            kuruRenderer.setFaceParam(value);
        });
    }

    public void setAllParam(float value) {
        runOnDraw(() -> {
            kuruRenderer.setAllParam(value);
        });
    }

    public void setSkinParam(float value) {
        runOnDraw(() -> {
            kuruRenderer.setSkinParam(value);
        });
    }

    public void setEyeSize(float value) {
        runOnDraw(() -> {
            kuruRenderer.setEyeSize(value);
        });
    }

    /**
     * Splits the signed value into two non-negative parts: 0.4 gives up 0.4 and down 0; -0.3 gives
     * up 0 and down 0.3; 0 gives both 0. Before the first setupFilterChain exposureFilter is null
     * and the value is dropped.
     */
    public void setExposure(float exposure) {
        runOnDraw(() -> {
            if(exposureFilter!=null) {
                if(exposure > 0f) {
                    exposureFilter.setValueUp(exposure);
                    exposureFilter.setValueDown(0f);
                }
                else {
                    exposureFilter.setValueUp(0f);
                    exposureFilter.setValueDown(-exposure);
                }
            }
        });
    }

    /**
     * Reads the currently bound framebuffer from its origin, so the caller binds the target first
     * and calls on the GL thread. glReadPixels fills rows starting at the bottom of the
     * framebuffer and they are copied in that order; the RGBA bytes match ARGB_8888's in-memory
     * layout, so no channel swap is done.
     */
    private static Bitmap readBitmap(int width, int height, boolean reverse) throws Exception , Error {

        IntBuffer intBuffer = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

        Bitmap denrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        denrBitmap.copyPixelsFromBuffer(intBuffer);
        intBuffer.clear();

        return denrBitmap;
    }

    /**
     * The flag flips on the GL thread; no render is requested, so it takes effect on the next
     * requested frame.
     */
    public final void pausePreview() {
        LOG.debug("=== pausePreview");
        queueEvent(() -> {
            frameSkipped = true;
        });
    }

    public final void resumePreview() {
        LOG.debug("=== resumePreview");
        queueEvent(() -> {
            frameSkipped = false;
        });
    }

    /**
     * resumePending is set on the UI thread after the GL thread resumes; the imageProcessingPaused
     * change is queued with a render request.
     */
    @Override
    public void onResume() {
        LOG.debug("=== onResume");
        super.onResume();
        this.resumePending = true;
        runOnDraw(() -> {
            imageProcessingPaused = false;
        });
    }

    /**
     * The imageProcessingPaused change is queued before super.onPause(), ahead of the pause
     * request to the GL thread.
     */
    @Override
    public void onPause() {
        LOG.debug("=== onPause");
        this.isPaused = false;
        runOnDraw(() -> {
            imageProcessingPaused = true;
        });
        super.onPause();
    }

    /**
     * Replaces the local videoModel with the recorder's own, so the record state machine reads the
     * state the recorder sets.
     */
    public void setVideoCtrl(VideoRecorder videoRecorder) {
        this.videoRecorder = videoRecorder;
        this.videoModel = videoRecorder.getVideoModel();
    }

    /**
     * Per-frame record state machine. START stores the output size and moves to PREPARE; PREPARE
     * waits for the recorder, builds the frame buffer and coordinates and starts the encoder;
     * READY moves to RECODING and draws; RECODING draws; PAUSE_REQUEST draws until 500 ms elapse
     * and then finishes into PAUSED; SAVE and AUTO_SAVE finish into FINISH; CANCEL and FINISH
     * reset to IDLE on the next frame.
     */
    private void updateVideoRecord(int texture, long timeMillis) {
        RecordState status = videoModel.getRecordStatus();
        if (status.isLoggable()) {
            videoLog.debug("RecordStatus: " + status);
        }

        switch (status) {
            case IDLE: {
                return;
            }
            case AUTO_SAVE:
            case SAVE: {
                finishRecording(timeMillis);
                videoModel.setSaved(true);
                videoRecorder.setRecordStatus(RecordState.FINISH);
                break;
            }
            case START: {
                Size size = getVideoOutputSize();
                videoModel.setOutputSize(size);
                videoRecorder.setRecordStatus(RecordState.PREPARE);
                break;
            }
            case PREPARE:
                if(!videoRecorder.isReady()) {
                    videoLog.debug("waiting for audio ready");
                    return;
                }
                if(videoRecorder.getVideoModel().isCanceledByBackground()) {
                    videoLog.debug("video cancel by background");
                    return;
                }

                // PREPARE continues only once the recorder is ready and not canceled by going to
                // the background; until then it returns and retries next frame.
                cameraRect = new Rect(0, 0, videoModel.getOutputSize().width, videoModel.getOutputSize().height);
                // Align the encoder size to multiples of 16
                videoWidth = (cameraRect.width() + 16 - 1) / 16 * 16;
                // Example: 1080x1440 becomes (1080 + 15) / 16 * 16 = 1088 by 1440, which is
                // already a multiple of 16.
                videoHeight = (cameraRect.height() + 16 - 1) / 16 * 16;
                recordFrameBuffer.createFrameBuffer(videoWidth, videoHeight, 0, false);

                Size size = new Size(cameraInputWidth, cameraInputHeight);
                // Front-camera video is flipped horizontally unless FeatureFlags says front video
                // is mirrored.
                float[] fcoords = TextureRotationUtil.TEXTURE.clone();

                if (frontCamera) {
                    FeatureFlags.getInstance();
                    if (!FeatureFlags.isFrontVideoMirrored()) {
                        fcoords = TextureRotationUtil.getHorizontalTextureFlip();
                    }
                }

                int rotation = videoRecorder.getVideoModel().getRotation();

                float ratioW = collageRect.width();
                float ratioH = collageRect.height();

                Matrix m = new Matrix();
                int rw, rh;
                // For 90 and 270 the target width and height swap; rotations turn the texture
                // coordinates about their center at 0.5, 0.5.
                if (rotation == 90 || rotation == 270) {
                    rw = videoHeight;
                    rh = videoWidth;
                    m.postRotate(rotation, 0.5f, 0.5f);
                } else {
                    rw = videoWidth;
                    rh = videoHeight;
                    if (rotation == 180) {
                        m.postRotate(rotation, 0.5f, 0.5f);
                    }
                }
                // Crops the camera frame to the video's aspect by shrinking only the longer
                // direction. Example: target 1088x1440, full collageRect, input 1440x1920: scaleW
                // = 0.7556, scaleH = 0.75, so x scale stays 1 and y scale is 0.75 / 0.7556 =
                // 0.9926.
                float scaleW = rw / ratioW / size.width;
                float scaleH = rh / ratioH / size.height;

                m.postScale(ratioW * Math.min(scaleW / scaleH, 1f), ratioH * Math.min(scaleH / scaleW, 1f), 0.5f,0.5f);
                m.mapPoints(fcoords);
                videoTextureBuffer = ByteBuffer.allocateDirect(fcoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                videoTextureBuffer.put(fcoords).position(0);

                videoCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                videoCubeBuffer.put(CUBE).position(0);
                // An IllegalStateException from prepare or start is reported to the recorder;
                // either way no frame is drawn on this call.
                try {
                    videoRecorder.prepare(displaySurface, videoWidth, videoHeight);
                    videoRecorder.start();
                    return;
                } catch (IllegalStateException e) {
                    videoRecorder.error();
                    return;
                }
            case READY:
                videoLog.debug("onReady for video record, now start!!!");
                // Checked again because going to the background can cancel the recording between
                // PREPARE and READY.
                if(videoRecorder.getVideoModel().isCanceledByBackground()) {
                    videoLog.debug("video cancel by background");
                    return;
                }
                videoRecorder.setRecordStatus(RecordState.RECODING);
                drawVideoFrame(texture, timeMillis);
                break;
            case RECODING:
                drawVideoFrame(texture, timeMillis);
                break;
            case PAUSE_REQUEST:
                drawVideoFrame(texture, timeMillis);
                // Keeps encoding frames for 500 ms after the pause request, measured by
                // videoModel, before the encoder stops.
                if (videoModel.getPauseRequestElapsed(timeMillis) >= 500L) {
                    finishRecording(timeMillis);
                    videoRecorder.setRecordStatus(RecordState.PAUSED);
                }
                break;
            case PAUSED:
                break;
            case CANCEL:
            case FINISH:
                // Both reset to IDLE; the fall-through into default only breaks.
                videoRecorder.setRecordStatus(RecordState.IDLE);
            default:
                break;
        }
    }

    /**
     * The encoder is stopped and finished with the end time before the record frame buffer is
     * freed; PREPARE recreates it for the next segment.
     */
    private void finishRecording(long timeMillis) {
        videoRecorder.stopEncoder();
        videoRecorder.finishEncoding(timeMillis);
        recordFrameBuffer.destroyFramebuffer();
    }

    /**
     * Two passes: the texture is drawn with the video coordinates into recordFrameBuffer at the
     * aligned size, then the recorder draws that buffer's texture with the plain quad and
     * coordinates at a presentation time that videoModel derives from the millisecond time.
     */
    private void drawVideoFrame(int texture, long timeMillis) {
        long timeNs = videoModel.getPresentationTime(timeMillis);
        recordFrameBuffer.bind();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        screenDisplayFilter.setScreenDisplayRect(new Rect(0, 0, videoWidth, videoHeight));
        screenDisplayFilter.onDraw(texture, videoCubeBuffer, videoTextureBuffer, videoWidth, videoHeight);
        recordFrameBuffer.unbind();

        videoRecorder.drawFrame(recordFrameBuffer.getTextureId(), screenDisplayFilter, mGLCubeBuffer, textureBuffer, timeNs);
    }

    /**
     * Draws the texture into a temporary frame buffer at output size and reads it while bound;
     * after an exception the controller is not called, and the buffer is unbound and destroyed in
     * both cases.
     */
    private void captureFrameToController(int texture, int width, int height) {
        captureFrameBuffer.createFrameBuffer(width, height, 0, false);
        captureFrameBuffer.bind();
        screenDisplayFilter.setScreenDisplayRect(new Rect(0, 0, width, height));
        screenDisplayFilter.onDraw(texture, mGLCubeBuffer, mGLTextureBuffer, width, height);

        try {
            Bitmap bitmap = readBitmap(width, height, false);
            controller.onFrameCaptured(bitmap);
        } catch (Exception e) {
            LOG.error(e);
        }

        captureFrameBuffer.unbind();
        captureFrameBuffer.destroyFramebuffer();
    }

    /**
     * Width is the screen width and height follows the aspect ratio with integer division; a width
     * of 1080 with width ratio 3 and height ratio 4 gives 1440. ONE_TO_ONE is forced square, and
     * rotations of 90 or 270 swap the sides.
     */
    private Size getVideoOutputSize() {
        AspectRatio ratio = controller.getCameraModel().getAspectRatio();
        DeviceInfo.getInstance();
        int deviceWidth = DeviceInfo.getDisplayInfo().screenWidth;
        int deviceHeight = deviceWidth * ratio.heightRatio / ratio.widthRatio;
        Size size = new Size(deviceWidth, deviceHeight);
        if (ratio == AspectRatio.ONE_TO_ONE) {
            int ratioHeight = deviceWidth;
            size = new Size(deviceWidth, ratioHeight);
        }
        int rotation = videoRecorder.getVideoModel().getRotation();
        if (rotation != 90 && rotation != 270) {
            return size;
        }
        return new Size(size.height, size.width);
    }

    /**
     * A zero width or height leaves cameraInputSizeUpdated false, so drawing stays off until a
     * later call reads a real size.
     */
    private void updateCameraInputSize() {
        cameraInputWidth = cameraInput.getWidth();
        cameraInputHeight = cameraInput.getHeight();
        if (cameraInputWidth != 0 && cameraInputHeight != 0) {
            cameraInputSizeUpdated = true;
            return;
        }
        LOG.error("updateCameraInputSize: cameraInputSizeWidth is zero");
    }

    /**
     * Clears to opaque black.
     */
    private void clearScreen() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Plain 2D compositing state: no scissor, stencil, depth writes or face culling, with
     * dithering on and a black clear color.
     */
    private void setupGlState() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Needs a current context, so it runs inside the surfaceCreated task on the GL thread; the
     * value is stored in DeviceInfo.
     */
    private void queryMaxTextureSize() {
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        DeviceInfo.getInstance().setMaxTextureSize(maxTextureSize[0]);
    }

    /**
     * The latch is counted down only after the image input, filters and frame buffers are freed,
     * so threads waiting on it resume after GL cleanup.
     */
    private void releaseResources() {
        imageInput.release();
        destroyFilters();
        releaseFrameBuffers();
        releaseLatch.countDown();
        LOG.debug("== release ==");
    }

    /**
     * Frees the ImageReader objects first, since imageReaderSurface may live on shareEglCore which
     * shares eglCore's context, then unbinds the context before releasing the display surface and
     * eglCore. handlerThread is quit under the same API 19 check that created it.
     */
    private void releaseDisplaySurface() {
        if (displaySurface != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (imageReaderSurface != null) {
                    imageReaderSurface.release();
                    imageReaderSurface = null;
                }
                if (shareEglCore != null) {
                    shareEglCore.release();
                    shareEglCore = null;
                }
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
                handlerThread.quit();
            }
            eglCore.makeNothingCurrent();
            displaySurface.release();
            displaySurface = null;
            eglCore.release();
            eglCore = null;
        }
    }

    /**************************************************************************************
     * interface 구현.
     ***************************************************************************************/
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Left empty; setup runs from the SurfaceHolder callbacks below, with GL work posted to the GL
     * thread.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    /**
     * On the GL thread, EGL14.eglGetCurrentContext() returns the context GLSurfaceView created,
     * which EglCore wraps so displaySurface can share textures with it; the display surface and
     * the ImageReader thread are created only when no displaySurface exists. GL state setup, the
     * texture size query and the clear run every time, then drawing is enabled.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LOG.debug("=== GLSurfaceRenderer surfaceCreated 1");
        releaseLatch = new CountDownLatch(1);
        runOnDraw(() -> {
            if (displaySurface == null) {
                eglCore = new EglCore(EGL14.eglGetCurrentContext());
                displaySurface = new EglWindowSurface(eglCore, surfaceHolder.getSurface(), false);
                displaySurface.makeCurrent();
                if (Build.VERSION.SDK_INT >= 19) {
                    handlerThread = new HandlerThread("ImageReader");
                    handlerThread.start();
                    imageReaderHandler = new Handler(handlerThread.getLooper());
                }
            }
            setupGlState();
            queryMaxTextureSize();
            clearScreen();
            surfaceReady = true;
        });
    }

    /**
     * Runs on the UI thread: records the surface size, makes the display rect cover the whole
     * surface and tells kuruRenderer. The output size is recomputed on the next drawn frame, which
     * still returns early when the scaled size is unchanged.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LOG.debug("=== surfaceChanged");
        super.surfaceChanged(holder, format, width, height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.screenDisplayRect.set(0, 0, this.surfaceWidth, this.surfaceHeight);
        kuruRenderer.setSurfaceSize(width, height);
        surfaceSizeReady = true;
        surfaceReady = true;
    }

    /**
     * surfaceReady is cleared right away so later draws return early, while the GL cleanup runs
     * later through queueEvent; the video model is told the surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LOG.debug("=== GLSurfaceRenderer surfaceDestroyed 1");
        super.surfaceDestroyed(surfaceHolder);
        videoModel.setSurfaceAvailable(false);

        queueEvent(() -> {
            releaseResources();
            releaseDisplaySurface();
        });

        surfaceReady = false;
    }

    /**
     * The preview bytes are handed to kuruRenderer on the calling thread, then a render is
     * requested.
     */
    public final void onPreviewFrame(byte[] data) {
        kuruRenderer.onPreviewFrame(data);
        requestRender();
    }

    /**
     * Called on the UI thread once per onResume, after the first camera frame is drawn.
     */
    public interface RenderListener {
        void onRenderFinished();
    }
}
