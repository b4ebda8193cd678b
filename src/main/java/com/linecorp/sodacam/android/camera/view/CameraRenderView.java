/*
 * Renders the camera preview, or a still image in image mode, through a chain of GL filters onto
 * the view's surface, and renders captured bitmaps off-screen so they can be returned through a
 * FrameCallback. Camera frames arrive through onFrameAvailable or onPreviewFrame, which only
 * request a render. onRender then lazily creates the filters in bindFrameBuffer and calls
 * drawFrame, which runs the input filter, an optional scale-down pass for PBO face detection, the
 * Kuru renderer and the screen display filter. Public setters hand their work to the render thread
 * through queueRender. surfaceLatch makes onCameraOpened wait, for at most three seconds, until a
 * surface-created callback has configured GL.
 */
package com.linecorp.sodacam.android.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import com.linecorp.kale.android.filter.oasis.filter.ScaleDownAndCompressChannelFilter;
import com.linecorp.kuru.impl.CameraDisplayOrientationHelper;
import com.linecorp.kuru.impl.YUVUtil;
import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.kuru.utils.ProcessingTime;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.FrameBufferUtil;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisCameraInputFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisFoodieMarkFilter;
import unnamed.TextureFilterGroup;
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.infra.model.Size;
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer;
import com.linecorp.sodacam.android.renderer.BaseRenderView;
import com.linecorp.sodacam.android.renderer.KuruRenderView;
import com.linecorp.sodacam.android.utils.PerformanceChecker;
import com.linecorp.sodacam.android.utils.PboSettingManager;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.CameraParamsConfigurator;
import unnamed.CameraPrefs;
import unnamed.CameraSession;
import unnamed.CameraTakeController;
import unnamed.AppPreferences;
import unnamed.DeviceInfoPrefs;
import unnamed.DeviceLevelHelper;
import unnamed.FrameCallback;
import unnamed.RotationState;
import unnamed.SodaUtils;
import unnamed.CameraTextureHolder;
import unnamed.ObjectBuilderFactory;

/**
 * Acts as the SurfaceTexture frame listener for the camera texture and as a CaptureRenderer whose
 * onFrameReady queues capture work onto the render thread.
 */
public class CameraRenderView extends KuruRenderView implements SurfaceTexture.OnFrameAvailableListener, CaptureRenderer {
    /**
     * Holds the off-screen framebuffer that renderToBitmap creates at the output size and destroys
     * again after each read-back.
     */
    private FrameBufferUtil frameBufferUtil = new FrameBufferUtil();

    /**
     * Called from drawFrame on the render thread. firstFrameNotified is set and never cleared in
     * this class, so the callback fires at most once, after the skipped startup frames.
     */
    public interface FirstFrameListener {
        void onFirstFrameDrawn();
    }

    /**
     * Created in bindFrameBuffer. Its output is used only when PboSettingManager enables PBO, and
     * its read-back buffer pointer and size are what pboFaceDectation receives.
     */
    private ScaleDownAndCompressChannelFilter scaleDownFilter;

    /**
     * Camera preview texture source. It gets its SurfaceTexture and camera attachment in
     * onCameraOpened and is released in onDestroy.
     */
    CameraTextureHolder cameraInput;
    /**
     * imageInput supplies the texture drawn in image mode, and captureInput supplies the still
     * being captured. The capture methods release captureInput in their finally blocks.
     */
    BitmapTexture imageInput, captureInput;
    /**
     * Two-buffer group created in bindFrameBuffer and resized per call by renderToFrameBuffer. It
     * is set back to null in releaseFrameBuffer so it is recreated on the next bind.
     */
    private GroupFrameBuffer overlayFrameBuffer;

    /**
     * Preview size in display orientation. The values stay -1 until onCameraOpened stores the
     * preview height as the width and the preview width as the height.
     */
    int cameraInputWidth = -1;
    int cameraInputHeight = -1;
    /**
     * Becomes true only when both camera input sizes are non-zero. While it is false, onRender,
     * drawFrame and setFilter all return early.
     */
    boolean cameraInputSizeUpdated = false;
    /**
     * Counts frames that are processed but not presented. With the value 3, the post-decrement
     * check in drawFrame sees 3, 2 and 1 and skips those draws, then sees 0 and draws, leaving -1.
     * The first-frame check accepts any value of 0 or below.
     */
    private int skipFrameCount = 0;


    /**
     * Blocks onCameraOpened until a surface-created callback has run configureMaxTextureSize.
     * onDestroy also counts it down, so a waiting opener is released.
     */
    private CountDownLatch surfaceLatch = new CountDownLatch(1);
    /**
     * Stopped and restarted on every new camera frame, so getFps reflects the interval between
     * consecutive frames. setPaused clears it when rendering resumes.
     */
    public final ProcessingTime processingTime = new ProcessingTime(true);
    boolean firstFrameNotified = false;
    /**
     * Receives each final camera texture from drawFrame together with the camera input size, the
     * window and the display filter. It is created in init, so setController, setFrontCamera and
     * setVideoCtrl need init to have run first.
     */
    ObjectBuilderFactory frameProcessor;
    boolean frontCamera;
    /**
     * When true, drawFrame renders imageInput with imageBitmap's size and ignores the camera and
     * previewPaused.
     */
    boolean imageMode;
    @Nullable
    private FirstFrameListener firstFrameListener;
    CameraTakeController controller;
    private FilterOasisCameraInputFilter cameraInputFilter;
    private FilterOasisScreenDisplayFilter screenDisplayFilter;
    private TextureFilterGroup imageInputFilter;
    private FilterOasisFoodieMarkFilter foodieMarkFilter;
    /**
     * Read by drawFrame in image mode to size the buffers, so it must be set before an image-mode
     * frame is drawn.
     */
    Bitmap imageBitmap;

    /**
     * Screen display rect used in image mode.
     */
    protected Rect viewportRect = new Rect(0, 0, 0, 0);

    /**
     * Only the camera path of drawFrame checks this flag. Image mode keeps drawing while the
     * preview is paused.
     */
    private boolean previewPaused = false;

    public CameraRenderView(Context context) {
        super(context);
    }

    /**
     * glGetIntegerv reads from the current context, so this must run on the GL thread after a
     * surface is current. Both surface-created callbacks call it, and after storing the limit it
     * asks the controller to reload the camera.
     */
    private void configureMaxTextureSize() {
        final int[] intValues = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, intValues, 0);
        DeviceInfoPrefs.getInstance().setMaxTextureSize(intValues[0]);
        controller.reloadCamera();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    /**
     * Draws one frame. In image mode it draws the bitmap texture, applying bokeh if enabled, into
     * viewportRect. Otherwise it latches the camera frame, updates fps, resizes buffers if needed,
     * runs the input filter and optional scale-down and face detection, then runs the Kuru
     * renderer and presents into drawRect. The same texture is also sent to the capture surface
     * and to frameProcessor.
     */
    private void drawFrame() {
        if (!isSurfaceReady()) {
            return;
        }
        // The previous frame's buffers are swapped at the start of this pass. If swapBuffers
        // fails, the window is made current again before drawing resumes.
        if (eglWindow != null && !eglWindow.swapBuffers()) {
            LOG.debug("create displaySurface current");
            eglWindow.makeCurrent();
        }
        if (imageMode) {
            // Each image-mode frame resets the skip count. That way, after switching back to the
            // camera, the first three camera frames are processed without being shown.
            skipFrameCount = 3;
            // A non-null size keeps the ratio at 1, so the buffers match the bitmap exactly.
            // Reallocation happens only when that size differs from the current frameOffsetX and
            // frameOffsetY.
            reallocFilters(new Size(imageBitmap.getWidth(), imageBitmap.getHeight()));
            int texture = imageInputFilter.onDraw(imageInput.getTextureId(), mGLCubeBuffer, rotatedTextureBuffer);
            LOG.debug(SodaUtils.newBuilder("onDrawFrame: viewportRect").append(viewportRect.toString()).toString());
            if (getKuruCameraRenderer().isBokehMode()) {
                texture = getKuruCameraRenderer().drawImageFrame(texture, frameOffsetX, frameOffsetY, true, true);
                notifyBokehOn();
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Image mode presents into viewportRect rather than drawRect, which holds the
            // surface-fill rectangle used for the camera.
            screenDisplayFilter.setScreenDisplayRect(viewportRect);
            screenDisplayFilter.onDraw(texture, mGLCubeBuffer, rotatedTextureBuffer);
            if (eglWindow != null) {
                eglWindow.isValid();
            }
            return;
        }
        if (previewPaused) {
            return;
        }
        if (!cameraInputSizeUpdated) {
            LOG.debug("onDrawFrame: cameraInputSizeUpdated is false");
            return;
        }
        // A false result means no new camera image arrived. Nothing is drawn and the fps
        // measurement is not touched.
        if (!cameraInput.updateFrame()) {
            return;
        }
        // Compute FPS.
        processingTime.stop();
        controller.getModel().fps = processingTime.getFps();
        processingTime.start();
        // Create frame buffer if surface size changed.
        reallocFilters(null);
        cameraInputFilter.setTextureTransformMatrix(cameraInput.getTransformMatrix());
        int texture = cameraInputFilter.onDraw(cameraInput.getTextureId(), mGLCubeBuffer, rotatedTextureBuffer);
        // In PBO mode the scaled-down output replaces the texture for the rest of the chain. Its
        // read-back buffer feeds face detection below, in place of the preview bytes that
        // onPreviewFrame skips.
        if (PboSettingManager.INSTANCE.shouldUsePbo()) {
            texture = scaleDownFilter.onDraw(texture, mGLCubeBuffer, rotatedTextureBuffer);
        }
        // This one-shot flag renders a thumbnail from this frame with blemish removal set from the
        // preferences. Blemish removal is switched off again and the flag is cleared, so the
        // regular draw below and later frames run without it.
        if (controller.getModel().capturePreviewFrame) {
            getKuruCameraRenderer().removeBlemishOn(CameraPrefs.getInstance().isRemoveBlemish());
            int previewTexture = getKuruCameraRenderer().drawCameraFrame(texture, frameOffsetX, frameOffsetY, false);
            getKuruCameraRenderer().removeBlemishOn(false);
            PerformanceChecker.INSTANCE.start("capturePreview");
            controller.updateThumbnailAsync(renderToBitmap(previewTexture, frameOffsetX, frameOffsetY, controller.getModel().getDeviceOrientation(), true, AppPreferences.getInstance().isMirrorMode()));
            controller.getModel().capturePreviewFrame = false;
        }
        if (PboSettingManager.INSTANCE.shouldUsePbo()) {
            long bufferPtr = scaleDownFilter.getBufferPtr();
            int bufferSize = scaleDownFilter.getBufferSize();
            int imageWidth = scaleDownFilter.imageWidth;
            int imageHeight = scaleDownFilter.imageHeight;
            getKuruCameraRenderer().pboFaceDectation(bufferPtr, bufferSize, imageWidth, imageHeight);
        }
        // The main effect pass runs at frameWidth by frameHeight, which reallocFilters derives
        // from the buffer size and the device level's frameBufferScale.
        texture = getKuruCameraRenderer().drawCameraFrame(texture, frameWidth, frameHeight, false);
        // Skipped frames still go through the renderer and frameProcessor, so detection can warm
        // up, but the screen is not cleared or redrawn.
        if (skipFrameCount-- > 0) {
            LOG.debug(SodaUtils.newBuilder("skipDrawForFaceDetection:").append(skipFrameCount).toString());
        } else {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            screenDisplayFilter.setScreenDisplayRect(drawRect);
            screenDisplayFilter.onDraw(texture, mGLCubeBuffer, rotatedTextureBuffer);
            if (eglWindow != null) {
                eglWindow.isValid();
            }
        }
        FilterOasisScreenDisplayFilter screenFilter = screenDisplayFilter;
        // While drawHelper is capturing, the same texture is drawn into its surface with
        // mGLTextureBuffer coordinates. The window is then made current again so the next screen
        // draw targets the view.
        if (drawHelper.isCapturing()) {
            drawHelper.makeCurrent(eglCore, frameOffsetX, frameOffsetY);
            screenFilter.setScreenDisplayRect(drawRect);
            screenFilter.onDraw(texture, mGLCubeBuffer, mGLTextureBuffer);
            drawHelper.swapBuffers();
            eglWindow.makeCurrent();
        }
        frameProcessor.processFrame(texture, new Size(cameraInputWidth, cameraInputHeight), eglWindow, screenDisplayFilter);
        checkFirstRender();
        // Notified only after the skip count has run out, so the listener fires after a frame has
        // actually been shown on screen.
        if (!firstFrameNotified && skipFrameCount <= 0) {
            firstFrameNotified = true;
            if (firstFrameListener != null) {
                firstFrameListener.onFirstFrameDrawn();
            }
        }
    }

    /**
     * Destroys the filters and framebuffers through releaseFrameBuffer. onDestroy calls it after
     * the inputs are released.
     */
    final void release() {
        releaseFrameBuffer();
        LOG.debug("== stickerRelease ==");
    }

    @Override
    protected void onRender() {
        if (!isSurfaceReady()) {
            LOG.debug("onDrawFrame: surfaceReady is false");
            return;
        }
        if (!imageMode && !cameraInputSizeUpdated) {
            return;
        }
        if (isPaused()) {
            return;
        }
        bindFrameBuffer();
        try {
            drawFrame();
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    @Override
    protected void releaseFrameBuffer() {
        if (!isFrameBufferBound()) {
            return;
        }
        super.releaseFrameBuffer();
        groupFrameBuffer.destroyFrameBuffers();
        imageInputFilter.destroy();
        cameraInputFilter.destroy();
        screenDisplayFilter.destroy();
        scaleDownFilter.destroy();
        foodieMarkFilter.destroy();
        if (overlayFrameBuffer != null) {
            overlayFrameBuffer.destroyFrameBuffers();
            overlayFrameBuffer = null;
        }
    }

    /**
     * The work runs on the render queue through queueRender rather than on the calling thread.
     */
    public void scheduleReset() {
        queueRender(new ReleaseRunnable(this));
    }

    public void pausePreview() {
        LOG.debug("=== pausePreview");
        previewPaused = true;
    }

    /**
     * Resetting the skip count hides the first three frames after the preview resumes.
     */
    public void resumePreview() {
        LOG.debug("=== resumePreview");
        previewPaused = false;
        skipFrameCount = 3;
    }

    @Override
    protected void init() {
        super.init();
        cameraInput = new CameraTextureHolder();
        imageInput = new BitmapTexture();
        captureInput = new BitmapTexture();
        frameProcessor = new ObjectBuilderFactory();
        setZoomEnabled(true);
    }

    @Override
    public boolean isBokehMode() {
        return getKuruCameraRenderer().isBokehMode();
    }

    /**
     * The teardown is posted ahead of queued work and wrapped by buildSafeRunnable. It releases
     * the renderer, the inputs, the buffers, EGL and drawHelper. It then opens surfaceLatch so a
     * thread waiting in onCameraOpened returns, and stops the GL thread last, since the earlier
     * releases run on it.
     */
    public void onDestroy() {
        KuruLogging.K_LOG.warn("=== GLWrapper.onDestroy ===");
        postAtFront(getKuruCameraRenderer().buildSafeRunnable(() -> {
            getKuruCameraRenderer().release();
            cameraInput.release();
            imageInput.release();
            captureInput.release();
            frameProcessor.resetRecordState();
            release();
            releaseEgl();
            drawHelper.release();
            surfaceLatch.countDown();
            stopGlThread();
        }));
    }

    @Override
    public void onPause() {
        LOG.error("=== onPause");
        if (!CameraActivity.resumed) return;
        super.onPause();
    }

    /**
     * Without PBO, the raw preview bytes go to the renderer for detection. With PBO they are
     * ignored, because drawFrame supplies the scaled-down GPU buffer instead. Either way a render
     * is requested.
     */
    public void onPreviewFrame(byte[] bytes) {
        if (!PboSettingManager.INSTANCE.shouldUsePbo()) {
            getKuruCameraRenderer().onPreviewFrame(bytes);
        }
        requestRender();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to glThread so the renderer's device config is updated on the thread that renders
        // with it.
        glThread.post(() -> getKuruCameraRenderer().updateDeviceConfig());
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        super.onSurfaceTextureDestroyed(surface);
        LOG.error("=== GLSurfaceRenderer surfaceDestroyed");
        queueRender(new SurfaceDestroyedRunnable(this));
        return false;
    }

    public void setAspectRatio(final AspectRatioType aspectRatioType) {
        // Queued so the aspect ratio change is applied on the render thread between frames.
        queueRender(new AspectRatioRunnable(this, aspectRatioType));
    }

    public void setCameraRenderViewListener(FirstFrameListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    /**
     * Must be called before the first surface is created, because onFirstSurfaceCreated and most
     * render paths dereference the controller.
     */
    public void setController(CameraTakeController controller) {
        this.controller = controller;
        frameProcessor.setCameraModel(controller.getModel());
    }

    @Override
    public void setFilter(LutFilterModel lutFilterModel, boolean force) {
        if (!cameraInputSizeUpdated) {
            return;
        }
        super.setFilter(lutFilterModel, force);
    }

    public void setFrontCamera(boolean frontCamera) {
        // Calls setCameraFront and notifies frameProcessor only when the value actually changes.
        if (this.frontCamera != frontCamera) {
            this.frontCamera = frontCamera;
            frameProcessor.setFrontCamera(frontCamera);
            setCameraFront(frontCamera);
        }
    }

    public void setImageBitmap(Bitmap bitmap, int orientation) {
        // A null bitmap is ignored and nothing is queued.
        if (bitmap == null) {
            return;
        }
        queueRender(new BitmapReadyRunnable(this, bitmap, orientation));
    }

    public void setImageMode(boolean imageMode) {
        // The flag changes at once on the calling thread, so the next drawFrame may already take
        // the image path before the queued size update runs.
        this.imageMode = imageMode;
        queueRender(new CameraInputSizeRunnable(this, imageMode));
    }

    @Override
    protected void setPaused(boolean paused) {
        // Clearing on resume stops the paused gap from being counted as one long frame in the fps.
        if (!paused) {
            processingTime.clear();
        }
        super.setPaused(paused);
    }

    public void setStickerRendererListener(StickerRenderer.Listener listener) {
        getKuruCameraRenderer().setStickerRendererListener(listener);
    }

    public void setVideoCtrl(CameraSession cameraSession) {
        frameProcessor.setVideoCtrl(cameraSession);
    }

    @Override
    protected void bindFrameBuffer() {
        if (isFrameBufferBound()) {
            return;
        }
        super.bindFrameBuffer();
        cameraInputFilter = new FilterOasisCameraInputFilter();
        cameraInputFilter.setGroupFrameBuffer(groupFrameBuffer);
        screenDisplayFilter = new FilterOasisScreenDisplayFilter();
        imageInputFilter = new TextureFilterGroup();
        imageInputFilter.init();
        imageInputFilter.setGroupFrameBuffer(groupFrameBuffer);
        scaleDownFilter = new ScaleDownAndCompressChannelFilter();
        scaleDownFilter.init();
        overlayFrameBuffer = new GroupFrameBuffer(2);
        foodieMarkFilter = new FilterOasisFoodieMarkFilter();
        foodieMarkFilter.init();
        cameraInputFilter.init();
        screenDisplayFilter.init();
    }

    @Override
    protected void clearScreen() {
        // Clears to opaque black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(16384);
    }

    @Override
    protected void setSurfaceSize2(int width, int height) {
        super.setSurfaceSize2(width, height);
        drawRect.set(0, 0, width, height);
        if (controller.getModel().getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
            int widthRatio = AspectRatioType.NINE_TO_SIXTEEN.cameraWidthRatio;
            int heightRatio = AspectRatioType.NINE_TO_SIXTEEN.cameraHeightRatio;
            if ((float) surfaceWidth / surfaceHeight < (float) widthRatio / heightRatio) {
                float scaledWidth = surfaceHeight * widthRatio / heightRatio;
                drawRect.left = -((int) (Math.abs(scaledWidth - surfaceWidth) / 2.0f));
                drawRect.right = (int) (drawRect.left + scaledWidth);
                return;
            }
            float scaledHeight = surfaceWidth * heightRatio / widthRatio;
            drawRect.top = -((int) (Math.abs(scaledHeight - surfaceHeight) / 2.0f));
            drawRect.bottom = (int) (drawRect.top + scaledHeight);
            return;
        }
        drawRect.set(0, 0, surfaceWidth, surfaceHeight);
    }

    @Override
    protected void onNewSurfaceCreated(Surface surface) {
        super.onNewSurfaceCreated(surface);
        getKuruCameraRenderer().updateDeviceConfig();
        // A new latch is created and counted down once GL is configured. After this,
        // onCameraOpened passes straight through for this surface.
        surfaceLatch = new CountDownLatch(1);
        if (controller != null) {
            controller.setCameraEnabled(true);
        }
        configureMaxTextureSize();
        surfaceLatch.countDown();
        requestRender();
    }

    /**
     * Renders captureInput through a temporary TextureFilterGroup at display size and runs the
     * Kuru save pass. It delivers the result through frameCallback, either by direct read-back or
     * through renderToFrameBuffer. A null bitmap or a paused view yields a null callback. The
     * method returns null on every path. Its finally block restores the buffer sizes, camera input
     * size and renderer buffers and releases captureInput.
     */
    final Bitmap renderImageCapture(FrameCallback frameCallback, Bitmap bitmap, boolean isFrontCamera) {
        if (bitmap == null) {
            frameCallback.onBitmapReady(null);
            return null;
        } else if (isPaused()) {
            bitmap.recycle();
            frameCallback.onBitmapReady(null);
            return null;
        } else {
            TextureFilterGroup glFilter = new TextureFilterGroup();
            glFilter.setGroupFrameBuffer(groupFrameBuffer);
            glFilter.init();
            glFilter.setTextureTransformMatrix(captureInput.getTransformedCoords());
            int displayWidth = captureInput.getDisplayWidth();
            int displayHeight = captureInput.getDisplayHeight();
            Rect rect = new Rect(0, 0, displayWidth, displayHeight);
            // The current sizes are saved here and restored in the finally block, so the preview
            // chain continues at its own size after the capture.
            int frameBufferWidth = groupFrameBuffer.getFrameBufferWidth();
            int frameBufferHeight = groupFrameBuffer.getFrameBufferHeight();
            groupFrameBuffer.onOutputSizeChanged(displayWidth, displayHeight);
            glFilter.onOutputSizeChanged(displayWidth, displayHeight);
            screenDisplayFilter.onOutputSizeChanged(displayWidth, displayHeight);
            try {
                int texture = glFilter.onDraw(captureInput.getTextureId(), mGLCubeBuffer, rotatedTextureBuffer);
                getKuruCameraRenderer().clearbufferCache();
                getKuruCameraRenderer().setImageInputSize(displayWidth, displayHeight);
                int min = Math.min(bitmap.getWidth(), 640);
                // The detection copy is at most 640 wide. For a 1080x1440 bitmap with displayWidth
                // 1080, min is 640 and the height is 1440*640/1080 = 853 with integer division.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, min, bitmap.getHeight() * min / displayWidth, true);
                getKuruCameraRenderer().onReadyImage(scaledBitmap, frontCamera);
                getKuruCameraRenderer().removeBlemishOn(CameraPrefs.getInstance().isRemoveBlemish());
                texture = getKuruCameraRenderer().drawSaveImageFrame(texture, displayWidth, displayHeight, isFrontCamera, true);
                getKuruCameraRenderer().removeBlemishOn(false);
                // createScaledBitmap can return the source itself, and this check avoids recycling
                // the caller's bitmap in that case.
                if (scaledBitmap != bitmap) {
                    scaledBitmap.recycle();
                }
                // The renderer returns -1 when the save pass fails, which is reported as a null
                // bitmap.
                if (texture == -1) {
                    frameCallback.onBitmapReady(null);
                    return null;
                }
                boolean useImageReader = DeviceInfoPrefs.getInstance().isUseImageReader();
                // Uses direct read-back on API 26 and above or without an image reader, with
                // orientation 0, square crop and mirror on. Otherwise it draws through
                // renderToFrameBuffer into drawHelper's surface, which gets the callback.
                if (Build.VERSION.SDK_INT >= 26 || !useImageReader) {
                    frameCallback.onBitmapReady(renderToBitmap(texture, displayWidth, displayHeight, 0, true, true));
                } else {
                    renderToFrameBuffer(texture, screenDisplayFilter, displayWidth, displayHeight, true, 0, frameCallback);
                }
                return null;
            } finally {
                groupFrameBuffer.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
                glFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
                screenDisplayFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
                glFilter.destroy();
                getKuruCameraRenderer().setCameraInputSize(cameraInputWidth, cameraInputHeight, controller.getCameraId());
                getKuruCameraRenderer().allocBuffer(new com.linecorp.kale.android.filter.oasis.filter.utils.Size(frameBufferWidth, frameBufferHeight));
                captureInput.release();
            }
        }
    }

    public void onCameraOpened(CameraParamsConfigurator cameraParamsConfigurator) {
        // Runs on the calling thread rather than the render queue, and may block for up to 3000 ms
        // in await.
        LOG.debug(SodaUtils.newBuilder("=== onCameraOpenSucceed ").append(surfaceLatch.getCount()).toString());
        skipFrameCount = 3;
        try {
            // After the timeout it continues even if no surface has been created. A cameraOpened
            // flag of false aborts the setup.
            surfaceLatch.await(3000, TimeUnit.MILLISECONDS);
            if (!controller.getModel().cameraOpened) {
                return;
            }
            cameraInput.createSurfaceTexture(this);
            cameraInput.attachToCamera(controller, cameraParamsConfigurator);
            // Update camera input size.
            cameraInputWidth = cameraInput.getPreviewHeight();
            cameraInputHeight = cameraInput.getPreviewWidth();
            if (cameraInputWidth == 0 || cameraInputHeight == 0) {
                LOG.error("updateCameraInputSize: cameraInputSizeWidth is zero");
            } else {
                cameraInputSizeUpdated = true;
            }
            queueRender(new CameraInitRunnable(this));
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    public CameraRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Sizes every buffer. Camera mode uses ratio = cameraInputWidth / surfaceWidth, clamped to at
     * least 1, so buffers never exceed the input. A 1080x1920 input on a 720-wide surface gives
     * ratio 1.5 and 720x1280. On a 1440-wide surface the ratio clamps to 1 and gives 1080x1920.
     * Runtime errors are logged and not rethrown.
     */
    public void reallocFilters(Size size) {
        if (!isSurfaceReady()) {
            return;
        }

        float ratio = 1.0f;
        try {
            int width;
            int height;

            if (size != null) {
                width = size.width;
                height = size.height;
            } else {
                width = cameraInputWidth;
                height = cameraInputHeight;
                ratio = (float) width / surfaceWidth;

                if (ratio < 1.0f) {
                    ratio = 1.0f;
                }
            }

            width = Math.round(width / ratio);
            height = Math.round(height / ratio);

            // Most frames stop here, because the size matches what was stored last time.
            if (frameOffsetX == width && frameOffsetY == height) {
                return;
            }

            // Store the size used to create our buffers.
            frameOffsetX = width;
            frameOffsetY = height;
            // Frame buffer for the camera input.
            groupFrameBuffer.onOutputSizeChanged(frameOffsetX, frameOffsetY);
            cameraInputFilter.onOutputSizeChanged(frameOffsetX, frameOffsetY);
            // The scale-down filter needs the camera rotation and facing to orient the image it
            // reads back for detection.
            CameraDisplayOrientationHelper.Result orientationResult = CameraDisplayOrientationHelper.getOrientation(controller.owner, controller.getCameraId());

            scaleDownFilter.setCameraRotation(orientationResult.cameraRotation);
            scaleDownFilter.setUseFrontCamera(controller.isFrontCamera());
            scaleDownFilter.onOutputSizeChanged(frameOffsetX,frameOffsetY);

            // Frame buffer for the image.
            imageInputFilter.onOutputSizeChanged(frameOffsetX, frameOffsetY);
            // Frame buffer for the screen.
            screenDisplayFilter.onOutputSizeChanged(frameOffsetX, frameOffsetY);
            // Frame buffer for the Kuru engine.
            DeviceLevelHelper.DeviceLevel model = DeviceInfoPrefs.getInstance().getDeviceLevel();
            // The Kuru buffer is the frame size scaled by the device level. A scale of 0.5 turns
            // 720x1280 into 360x640.
            frameWidth = Math.round(frameOffsetX * model.frameBufferScale);
            frameHeight = Math.round(frameOffsetY * model.frameBufferScale);
            // The aspect ratio is stored as the ordinal of the matching AspectRatio and applied
            // through setCameraConfig.
            getKuruCameraRenderer().kuruEngineWrapper.cameraConfig.aspectRatio = AspectRatio.getByAspectRatioType(controller.getModel().getAspectRatio()).ordinal();
            getKuruCameraRenderer().kuruEngineWrapper.setCameraConfig();
        } catch (RuntimeException e2) {
            LOG.error(e2);
        }
        LOG.debug(SodaUtils.newBuilder("reallocFiltersFrameBufferSize cameraInputSizeWidth:").append(cameraInputWidth).append(" kuruFrameBufferWidth:").append(frameWidth).toString());
    }

    @Override
    public void onFrameReady(Bitmap bitmap, boolean isFrontCamera, FrameCallback frameCallback) {
        // A null bitmap returns without calling the callback. Otherwise ApplyFilterRunnable is
        // queued onto the render thread.
        if (bitmap == null) {
            return;
        }
        queueRender(new ApplyFilterRunnable(this, bitmap, frameCallback, isFrontCamera));
    }

    public void processBitmapWithFilter(Bitmap bitmap, boolean isFrontCamera, RotationState rotationState, FrameCallback frameCallback) {
        // A null bitmap returns without calling the callback. Otherwise the effect is queued with
        // the rotation state.
        if (bitmap == null) {
            return;
        }
        queueRender(new ApplyEffectRunnable(this, rotationState, bitmap, frameCallback, isFrontCamera));
    }

    /**
     * Captures like renderImageCapture, but through a camera input filter that uses cameraInput's
     * transform matrix and the camera Kuru pass. Detection is fed from the PBO buffer, or from an
     * NV21 copy of the bitmap when PBO is off. The result is delivered through frameCallback.
     * Sizes are restored and captureInput is released in the finally block.
     */
    private Bitmap captureCameraImage(FrameCallback frameCallback, Bitmap bitmap, boolean isFrontCamera) {
        if (bitmap == null) {
            frameCallback.onBitmapReady(null);
            return null;
        } else if (isPaused()) {
            bitmap.recycle();
            frameCallback.onBitmapReady(null);
            return null;
        } else {
            FilterOasisCameraInputFilter glFilter = new FilterOasisCameraInputFilter();
            glFilter.setGroupFrameBuffer(groupFrameBuffer);
            glFilter.init();
            glFilter.setTextureTransformMatrix(cameraInput.getTransformMatrix());
            int displayWidth = captureInput.getDisplayWidth();
            int displayHeight = captureInput.getDisplayHeight();
            int frameBufferWidth = groupFrameBuffer.getFrameBufferWidth();
            int frameBufferHeight = groupFrameBuffer.getFrameBufferHeight();
            groupFrameBuffer.onOutputSizeChanged(displayWidth, displayHeight);
            glFilter.onOutputSizeChanged(displayWidth, displayHeight);
            screenDisplayFilter.onOutputSizeChanged(displayWidth, displayHeight);
            try {
                int texture = glFilter.onDraw(captureInput.getTextureId(), mGLCubeBuffer, rotatedTextureBuffer);
                GLHelper.INSTANCE.buildBitmapFromGL(texture, displayWidth, displayHeight).recycle();
                getKuruCameraRenderer().clearbufferCache();
                getKuruCameraRenderer().setImageInputSize(displayWidth, displayHeight);
                getKuruCameraRenderer().setCameraInputSize(cameraInputWidth, cameraInputHeight, controller.getCameraId());
                if (PboSettingManager.INSTANCE.shouldUsePbo()) {
                    texture = this.scaleDownFilter.onDraw(texture, this.mGLCubeBuffer, this.rotatedTextureBuffer);
                    long bufferPtr = this.scaleDownFilter.getBufferPtr();
                    int bufferSize = this.scaleDownFilter.getBufferSize();
                    int imageWidth = this.scaleDownFilter.imageWidth;
                    int imageHeight = this.scaleDownFilter.imageHeight;
                    getKuruCameraRenderer().pboFaceDectation(bufferPtr, bufferSize, imageWidth, imageHeight);
                } else {
                    // The bitmap is scaled to cameraInputHeight by cameraInputWidth, which is the
                    // preview's original width by height, before its NV21 data is passed as a
                    // high-resolution frame.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, cameraInputHeight, cameraInputWidth, true);
                    getKuruCameraRenderer().onHighResolutionFrame(YUVUtil.getNV21(scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap));
                    scaledBitmap.recycle();
                }
                getKuruCameraRenderer().removeBlemishOn(CameraPrefs.getInstance().isRemoveBlemish());
                texture = getKuruCameraRenderer().drawCameraFrame(texture, displayWidth, displayHeight, isFrontCamera);
                getKuruCameraRenderer().removeBlemishOn(false);
                if (texture == -1) {
                    frameCallback.onBitmapReady(null);
                    return null;
                }
                boolean useImageReader = DeviceInfoPrefs.getInstance().isUseImageReader();
                // This is the inverse of renderImageCapture's test. Below API 26 with an image
                // reader it goes through renderToFrameBuffer, and otherwise it reads back
                // directly. Both paths use device orientation and the mirror preference.
                if (Build.VERSION.SDK_INT < 26 && useImageReader) {
                    renderToFrameBuffer(texture, screenDisplayFilter, displayWidth, displayHeight, AppPreferences.getInstance().isMirrorMode(), controller.getModel().getDeviceOrientation(), frameCallback);
                } else {
                    frameCallback.onBitmapReady(renderToBitmap(texture, displayWidth, displayHeight, controller.getModel().getDeviceOrientation(), true, AppPreferences.getInstance().isMirrorMode()));
                }
            } finally {
                groupFrameBuffer.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
                glFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
                screenDisplayFilter.onOutputSizeChanged(frameBufferWidth, frameBufferHeight);
                glFilter.destroy();
                getKuruCameraRenderer().setCameraInputSize(cameraInputWidth, cameraInputHeight, controller.getCameraId());
                getKuruCameraRenderer().allocBuffer(new com.linecorp.kale.android.filter.oasis.filter.utils.Size(frameBufferWidth, frameBufferHeight));
                captureInput.release();
            }
        }
        return null;
    }

    @Override
    public void onFirstSurfaceCreated(Surface surface) {
        super.onFirstSurfaceCreated(surface);
        getKuruCameraRenderer().init(controller.getModel());
        applyAllBeautyParams();
        if (controller != null) {
            controller.setCameraEnabled(true);
        }
        configureMaxTextureSize();

        surfaceLatch.countDown();

        drawHelper.prepare();
        requestRender();
    }

    public void setTouchPoint(float x, float y) {
        // The bokeh focus point is queued so it is applied on the render thread.
        queueRender(new BokehPositionRunnable(this, x, y));
    }

    /**
     * Draws the texture into a temporary framebuffer with rotation, optional flip, 1:1 crop and
     * watermark, then reads it back. Orientations 90 and 270 swap the output width and height.
     * Other values besides 180 keep no rotation. If the read fails it returns null, and the
     * framebuffer is unbound and destroyed in every case.
     */
    private Bitmap renderToBitmap(int texture, int width, int height, int orientation, boolean cropSquare, boolean mirrorMode) {
        int swap;
        float[] textureCoords = TextureRotationUtil.TEXTURE_NO_ROTATION.clone();
        if (orientation == 90) {
            // This choice of rotation reads the mirror preference. The horizontal flip below
            // instead follows the mirrorMode argument.
            textureCoords = frontCamera && !AppPreferences.getInstance().isMirrorMode() ? TextureRotationUtil.TEXTURE_ROTATED_90 : TextureRotationUtil.TEXTURE_ROTATED_270;
            swap = height;
            height = width;
            width = swap;
        } else if (orientation == 270) {
            textureCoords = frontCamera && !AppPreferences.getInstance().isMirrorMode() ? TextureRotationUtil.TEXTURE_ROTATED_270 : TextureRotationUtil.TEXTURE_ROTATED_90;
            swap = height;
            height = width;
            width = swap;
        } else if (orientation == 180) {
            textureCoords = TextureRotationUtil.TEXTURE_ROTATED_180;
        }
        if (frontCamera && !mirrorMode) {
            textureCoords = TextureRotationUtil.getHorizontalTextureFlip(textureCoords);
        }
        FloatBuffer textureBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(textureCoords.length * 4));
        textureBuffer.put(textureCoords).position(0);
        int left;
        int top;
        int right;
        int bottom;
        // Crop to a square for the 1:1 aspect ratio.
        if (cropSquare && controller.getModel().getAspectRatio() == AspectRatioType.ONE_TO_ONE) {
            if (UIType.detectUIType() == UIType.TYPE_LONG || UIType.detectUIType() == UIType.TYPE_MIDDLE) {
                int offsetX;
                int offsetY;
                if (height > width) {
                    offsetY = Math.abs((height - width) / 2);
                    width = Math.min(height - offsetY, Math.min(height, width));
                    offsetX = 0;
                } else {
                    offsetX = Math.abs((width - height) / 2);
                    width = Math.min(width - offsetX, Math.min(height, width));
                    offsetY = 0;
                }
                left = -offsetX;
                top = -offsetY;
                bottom = offsetY + width;
                right = offsetX + width;
                height = width;
            } else if (UIType.detectUIType() != UIType.TYPE_SHORT) {
                right = 0;
                left = 0;
                top = 0;
                bottom = 0;
            } else {
                int min = Math.min(height, width);
                if (height > width) {
                    bottom = Math.max(height, width) - Math.min(height, width) + min;
                    right = min;
                } else {
                    right = Math.max(height, width) - Math.min(height, width) + min;
                    bottom = min;
                }
                width = min;
                height = width;
                left = 0;
                top = 0;
            }
        } else {
            right = width;
            bottom = height;
            left = 0;
            top = 0;
        }
        frameBufferUtil.createFrameBuffer(width, height, 0, false);
        frameBufferUtil.bind();
        screenDisplayFilter.setScreenDisplayRect(new Rect(left, top, right, bottom));
        screenDisplayFilter.onDraw(texture, mGLCubeBuffer, textureBuffer);
        // The watermark is drawn over the full output when the preference is on and not forced
        // off.
        if (AppPreferences.getInstance().isWaterMark() && !isForceOffWatermark()) {
            foodieMarkFilter.setScreenDisplayRect(new Rect(0, 0, width, height), 0);
            foodieMarkFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }
        Bitmap bitmap;
        try {
            bitmap = this.drawHelper.readBitmap(width, height, false);
        } catch (Exception e) {
            LOG.error(e);
            bitmap = null;
        }
        frameBufferUtil.unbind();
        frameBufferUtil.destroyFramebuffer();
        return bitmap;
    }

    /**
     * When the view is proportionally taller than the bitmap, this returns a full-width band
     * centred vertically with the bitmap's aspect. For a 1080x1920 view and a 1080x1440 bitmap,
     * the band spans 240..1680. Otherwise it returns the whole view.
     */
    private Rect calcCenterCropRect(int width, int height, Bitmap bitmap) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapAspect = bitmap.getHeight() / bitmapWidth;
        float viewWidth = width;
        if (height / viewWidth > bitmapAspect) {
            int cropHeight = (int) (viewWidth * bitmapAspect);
            float offset = (height - cropHeight) / 2;
            int top = (int) offset;
            return new Rect(0, top, width, cropHeight + top);
        }
        return new Rect(0, 0, width, height);
    }

    /**
     * Uses the same geometry as renderToBitmap, but always crops for 1:1. It draws into
     * overlayFrameBuffer, then draws that texture through displayFilter onto drawHelper's surface.
     * That surface is made current with frameCallback, which this method never calls itself. The
     * window is made current again at the end.
     */
    protected void renderToFrameBuffer(int texture, FilterOasisScreenDisplayFilter displayFilter, int width, int height, boolean mirrorMode, int orientation, FrameCallback frameCallback) {
        int swap;
        float[] textureCoords = TextureRotationUtil.TEXTURE_NO_ROTATION.clone();
        if (orientation == 90) {
            textureCoords = frontCamera && !AppPreferences.getInstance().isMirrorMode() ? TextureRotationUtil.TEXTURE_ROTATED_90 : TextureRotationUtil.TEXTURE_ROTATED_270;
            swap = height;
            height = width;
            width = swap;
        } else if (orientation == 270) {
            textureCoords = frontCamera && !AppPreferences.getInstance().isMirrorMode() ? TextureRotationUtil.TEXTURE_ROTATED_270 : TextureRotationUtil.TEXTURE_ROTATED_90;
            swap = height;
            height = width;
            width = swap;
        } else if (orientation == 180) {
            textureCoords = TextureRotationUtil.TEXTURE_ROTATED_180;
        }
        if (frontCamera && !mirrorMode) {
            textureCoords = TextureRotationUtil.getHorizontalTextureFlip(textureCoords);
        }
        FloatBuffer textureBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(textureCoords.length * 4));
        textureBuffer.put(textureCoords).position(0);
        int left;
        int top;
        int right;
        int bottom;
        // Crop to a square for the 1:1 aspect ratio.
        if (controller.getModel().getAspectRatio() == AspectRatioType.ONE_TO_ONE) {
            if (UIType.detectUIType() == UIType.TYPE_LONG || UIType.detectUIType() == UIType.TYPE_MIDDLE) {
                int offsetX;
                int offsetY;
                if (height > width) {
                    offsetY = Math.abs((height - width) / 2);
                    width = Math.min(height - offsetY, Math.min(height, width));
                    offsetX = 0;
                } else {
                    offsetX = Math.abs((width - height) / 2);
                    width = Math.min(width - offsetX, Math.min(height, width));
                    offsetY = 0;
                }
                left = -offsetX;
                top = -offsetY;
                bottom = offsetY + width;
                right = offsetX + width;
                height = width;
            } else if (UIType.detectUIType() != UIType.TYPE_SHORT) {
                right = 0;
                left = 0;
                top = 0;
                bottom = 0;
            } else {
                int min = Math.min(height, width);
                if (height > width) {
                    bottom = Math.max(height, width) - Math.min(height, width) + min;
                    right = min;
                } else {
                    right = Math.max(height, width) - Math.min(height, width) + min;
                    bottom = min;
                }
                width = min;
                height = width;
                left = 0;
                top = 0;
            }
        } else {
            right = width;
            bottom = height;
            left = 0;
            top = 0;
        }
        overlayFrameBuffer.onOutputSizeChanged(width, height);
        overlayFrameBuffer.bind();
        Rect rect = new Rect(left, top, right, bottom);
        screenDisplayFilter.setScreenDisplayRect(rect);
        screenDisplayFilter.onDraw(texture, mGLCubeBuffer, textureBuffer);
        if (AppPreferences.getInstance().isWaterMark() && !isForceOffWatermark()) {
            foodieMarkFilter.setScreenDisplayRect(new Rect(0, 0, width, height), 0);
            foodieMarkFilter.onDraw(texture, mGLCubeBuffer, mGLTextureFlipBuffer);
        }
        // Unbinding returns the overlay's color texture, which becomes the input to the second
        // pass.
        int overlayTexture = overlayFrameBuffer.unbind();
        drawHelper.makeCurrent(frameCallback, eglCore, width, height);
        displayFilter.setScreenDisplayRect(new Rect(0, 0, width, height));
        displayFilter.onDraw(overlayTexture, mGLCubeBuffer, mGLTextureBuffer);
        drawHelper.swapBuffers();
        // Makes the view's window current again so the next preview frame draws to the screen and
        // not to drawHelper's surface.
        eglWindow.makeCurrent();
    }
}
