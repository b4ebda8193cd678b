/*
 * Shows video frames that arrive through a GalleryEndSurfaceView's SurfaceTexture on a render
 * surface, fitted to the chosen aspect ratio. Each new frame calls onFrameAvailable, which
 * requests a render, and drawFrame then runs two passes: the camera input filter draws the frame
 * into the group frame buffer, and the screen display filter draws that result into
 * screenDisplayRect. The filters are built on the first draw and freed in releaseRenderer. Surface
 * lifecycle events pass on to the outside SurfaceHolder.Callback after the base class handles
 * them. setCameraModel and setSurfaceHolderCallback must be called before the surface is created
 * or resized, because those paths use both objects without a null check.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout.videorender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisCameraInputFilter;
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryEndSurfaceView;
import com.linecorp.sodacam.android.renderer.BaseRenderView;

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import unnamed.CameraConfig;

public class ConfirmVideoRenderer extends BaseRenderView implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Outside listener that gets every created, changed and destroyed event after this view has
     * handled it; onSurfaceRestored also reports as surfaceCreated.
     */
    private SurfaceHolder.Callback surfaceHolderCallback;
    /**
     * Source of the aspect ratio that onSurfaceSizeChanged applies on each resize.
     */
    private CameraConfig cameraModel;
    /**
     * Owns the SurfaceTexture that video frames are written into; built in init and read each
     * frame in drawFrame.
     */
    GalleryEndSurfaceView galleryView;

    private FilterOasisCameraInputFilter cameraInputFilter;
    private FilterOasisScreenDisplayFilter screenDisplayFilter;


    public ConfirmVideoRenderer(Context context) {
        super(context);
    }

    public ConfirmVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCameraModel(CameraConfig cameraConfig) {
        cameraModel = cameraConfig;
    }

    @Override
    protected final void init() {
        super.init();

        galleryView = new GalleryEndSurfaceView();
    }

    /**
     * Surface a producer writes frames into; it is only valid after init has created galleryView.
     */
    public Surface getSurface() {
        return galleryView.getSurface();
    }

    public void setSurfaceHolderCallback(SurfaceHolder.Callback surfaceHolderCallback) {
        this.surfaceHolderCallback = surfaceHolderCallback;
    }

    @Override
    public final void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        // Registering here and again on restore ensures frames keep triggering renders after the
        // surface is rebuilt.
        galleryView.setOnFrameAvailableListener(this);

        surfaceHolderCallback.surfaceCreated(holder);
    }

    @Override
    protected final void onSurfaceRestored(SurfaceHolder holder) {
        super.onSurfaceRestored(holder);
        galleryView.setOnFrameAvailableListener(this);

        surfaceHolderCallback.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        onSurfaceSizeChanged(width, height);

        surfaceHolderCallback.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        surfaceHolderCallback.surfaceDestroyed(holder);

        // Renderer teardown is queued on the render thread instead of running on the thread that
        // delivers surfaceDestroyed.
        runOnRenderThread(new RenderDestroyTask(this));
    }


    @Override
    protected final void initRenderer() {
        // Guard makes the call cheap, since drawFrame calls this before every frame.
        if (isRendererInitialized()) {
            return;
        }

        super.initRenderer();

        cameraInputFilter = new FilterOasisCameraInputFilter();
        screenDisplayFilter = new FilterOasisScreenDisplayFilter();
        // The input filter must be given the shared frame buffer before init so that it draws its
        // pass into that buffer.
        cameraInputFilter.setGroupFrameBuffer(groupFrameBuffer);
        cameraInputFilter.init();
        screenDisplayFilter.init();
    }

    @Override
    protected final void releaseRenderer() {
        if (!isRendererInitialized()) {
            return;
        }

        super.releaseRenderer();

        // The shared frame buffers are freed along with both filters, so the next initRenderer
        // rebuilds the full set.
        groupFrameBuffer.destroyFrameBuffers();

        cameraInputFilter.destroy();
        screenDisplayFilter.destroy();

    }

    private void updateRenderSize(int width, int height) {
        // Skips resizing until the surface exists, since the buffers and filters may not be built
        // yet.
        if (!isSurfaceReady()) {
            return;
        }

        try {
            // With ratio 1.0 the output size equals the surface size, so buffers are resized only
            // when the surface size differs from the last output size.
            float ratio = 1.0f;
            int w = Math.round(width / ratio);
            int h = Math.round(height / ratio);
            if (outputWidth != w || outputHeight != h) {
                outputWidth = w;
                outputHeight = h;
                groupFrameBuffer.onOutputSizeChanged(outputWidth, outputHeight);
                cameraInputFilter.onOutputSizeChanged(outputWidth, outputHeight);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setTextureTransformMatrix(float[] textureTransformMatrix) {
        cameraInputFilter.setTextureTransformMatrix(textureTransformMatrix);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    @Override
    protected final void onSurfaceSizeChanged(int width, int height) {
        super.onSurfaceSizeChanged(width, height);
        // Resets the full rect first, because setAspectRatio's 9:16 branches change only one pair
        // of edges and keep the other pair as they are.
        screenDisplayRect.set(0, 0, width, height);
        setAspectRatio(cameraModel.getAspectRatio());
    }

    /**
     * For 9:16 on a portrait surface, sets screenDisplayRect to a 9:16 box that fills the surface
     * in one direction and overflows it evenly in the other, so the excess is cropped. Example: on
     * 1080x2340 the view ratio is about 0.46, under 0.5625, so width is about 1316, left is -118
     * and right 1198. On 1080x1800 the ratio is 0.6, so height is 1920, top is -60 and bottom
     * 1860. Any other ratio, or a landscape or square surface, uses the full surface.
     */
    public void setAspectRatio(AspectRatio aspectType) {
        if (aspectType == AspectRatio.NINE_TO_SIXTEEN) {
            if (surfaceWidth < surfaceHeight) {
                float viewRatio = (float) surfaceWidth / surfaceHeight;
                float captureRatio = (float) (AspectRatio.NINE_TO_SIXTEEN.ratioWidth) / AspectRatio.NINE_TO_SIXTEEN.ratioHeight;
                if (viewRatio < captureRatio) {
                    float width = surfaceHeight *
                            AspectRatio.NINE_TO_SIXTEEN.ratioWidth / AspectRatio.NINE_TO_SIXTEEN.ratioHeight;
                    screenDisplayRect.left = -(int) (Math.abs(width - surfaceWidth) / 2f);
                    screenDisplayRect.right = (int) (screenDisplayRect.left + width);
                } else {
                    float height = surfaceWidth *
                            AspectRatio.NINE_TO_SIXTEEN.ratioHeight / AspectRatio.NINE_TO_SIXTEEN.ratioWidth;
                    screenDisplayRect.top = -(int) (Math.abs(height - surfaceHeight) / 2f);
                    screenDisplayRect.bottom = (int) (screenDisplayRect.top + height);
                }
            } else {
                screenDisplayRect.set(0, 0, surfaceWidth, surfaceHeight);
            }
        } else {
            screenDisplayRect.set(0, 0, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    protected final void drawFrame() {
        if (!isSurfaceReady()) {
            LOG.debug("onDrawFrame: surfaceReady is false");
            return;
        }

        // Builds the renderer lazily on the first drawn frame, on the thread that calls drawFrame.
        initRenderer();

        try {
            if (isSurfaceReady()) {

                // The display EGL surface must be current before any GL call in this frame.
                if (displaySurface != null && !displaySurface.isCurrent()) {
                    LOG.debug("create displaySurface current");
                    displaySurface.makeCurrent();
                }

                // A frame is drawn only when this returns true; otherwise nothing is cleared or
                // swapped.
                if (galleryView.updateTexImage()) {

                    // Clear buffer.
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    updateRenderSize(surfaceWidth, surfaceHeight);
                    setTextureTransformMatrix(galleryView.getTransformMatrix());

                    // First pass: the external video texture is drawn through the transform matrix
                    // into the frame buffer, returning the texture that holds the result.
                    int displayTextureId = cameraInputFilter.onDraw(galleryView.getTextureId(), mGLCubeBuffer, mGLTextureBuffer);

                    // Clear buffer.
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // Second pass: the result is drawn into the aspect-fitted rect on screen.
                    screenDisplayFilter.setScreenDisplayRect(screenDisplayRect);
                    screenDisplayFilter.onDraw(displayTextureId, mGLCubeBuffer, mGLTextureBuffer);

                    if (displaySurface != null) {
                        displaySurface.swapBuffers();
                    }
                }
            } else {
                LOG.debug("onDrawFrame: cameraInputSizeUpdated is false");
            }
        } catch (Throwable e) {
            LOG.error(e);
        }
    }
}
