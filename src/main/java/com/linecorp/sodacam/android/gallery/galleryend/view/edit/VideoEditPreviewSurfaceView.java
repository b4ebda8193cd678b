/*
 * GLSurfaceView that renders decoded video frames through a LUT filter renderer for the edit
 * preview. It acts as its own Renderer and frame listener. Surface lifecycle callbacks on the UI
 * thread queue tasks onto the GL thread that build or tear down EGL state; each new decoded frame
 * queues an onDrawFrame call, and filter changes are queued the same way. A CountDownLatch lets
 * getSurface wait until the GL thread has prepared the texture surface, and the volatile
 * surfaceReady flag gates drawing.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.sodacam.android.camera.view.BitmapTexture;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.OesTextureHolder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.EglCore;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;
import unnamed.RecordEncoder;

public class VideoEditPreviewSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener{
    static TaggedLogger LOG = LoggerFactory.DEFAULT;

    /**
     * Surface size taken from surfaceChanged; it stays -1 until the first call.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    private static final float[] TEXTURE_SPACE_COORDINATES = new float[] {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public interface GlSurfaceListener {
    }

    /**
     * Tasks drained at the start of each drawFrame on the GL thread and cleared on surface
     * teardown.
     */
    final BlockingQueue<Runnable> mRunOnDraw = new LinkedBlockingQueue<>();
    /**
     * Drained only after a frame has actually been drawn.
     */
    private final BlockingQueue<Runnable> postDrawQueue = new LinkedBlockingQueue<>();

    EglCore eglCore;
    RecordEncoder windowSurface;

    /**
     * Written from both the UI thread and the GL thread and read in onDrawFrame, hence volatile.
     */
    volatile boolean surfaceReady = false;

    GlSurfaceListener surfaceListener;

    OesTextureHolder textureHolder;

    VideoEditRenderer filterRenderer = new VideoEditRenderer();

    /**
     * Replaced with a fresh latch on each surfaceCreated and opened by SurfaceCreatedTask or by
     * release.
     */
    CountDownLatch surfaceLatch = new CountDownLatch(1);

    public VideoEditPreviewSurfaceView(Context context) {
        super(context);
        init();
    }

    public VideoEditPreviewSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public void init() {
        // Requests an OpenGL ES 2.0 context with 8-bit RGBA, a 16-bit depth buffer and no stencil
        // buffer.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8,
                8, 8,
                16, 0);

        getHolder().setFormat(PixelFormat.RGBA_8888);

        // The view renders itself, and only when asked.
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        requestRender();

        textureHolder = new OesTextureHolder();
        filterRenderer.init();

        new BitmapTexture();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        LOG.info("VideoEditPreviewSurfaceView.onFrameAvailable()");

        // Drawing is queued so it runs on the GL thread, whatever thread delivers the frame.
        queueEvent(new FrameAvailableRunnable(this));
    }

    @Override
    public void onPause() {
        LOG.debug("=== onPause");
        // A no-op task is queued and a render requested before GLSurfaceView pauses its thread.
        queueEvent(new EmptyPauseTask(this));

        requestRender();

        super.onPause();
    }

    /**
     * Setup happens in surfaceCreated instead, through SurfaceCreatedTask.
     */
    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        LOG.debug("=== onSurfaceCreated " + Thread.currentThread().getName());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LOG.debug("=== surfaceCreated " + Thread.currentThread().getName());

        // A new latch makes later getSurface calls wait for this surface's setup rather than a
        // previous one.
        surfaceLatch = new CountDownLatch(1);

        queueEvent(new SurfaceCreatedTask(this, holder));

        requestRender();
    }

    /**
     * Disables scissor, stencil, depth and culling and sets the clear colour to opaque white; this
     * must run with the context current.
     */
    final void setupGlState() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        LOG.debug("=== onSurfaceChanged " + Thread.currentThread().getName());
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);

        LOG.debug("=== surfaceChanged");
        // For example, a 1080x1920 surface sets the display rect to (0,0,1080,1920).
        viewWidth = w;
        viewHeight = h;
        filterRenderer.setScreenDisplayRect( new Rect(0,0,viewWidth, viewHeight));

        surfaceReady = true;

        if(surfaceListener != null){
            ((LayoutSurfaceListener) surfaceListener).onSurfaceChanged(holder, format, w, h);
        }
    }

    @Override
    public void onDrawFrame(GL10 unUseGLCtx) {
        // Frames queued before setup finishes or after surfaceDestroyed are skipped here.
        if (!surfaceReady) {
            LOG.debug("onDrawFrame: surfaceReady is false");
            return;
        }

        // Filter creation and initialisation run before every draw, on the GL thread.
        filterRenderer.createFilters();
        filterRenderer.initFilters();

        // Errors while drawing are logged so they do not escape onto the GL thread.
        try {
            drawFrame();
        }catch(Throwable th) {
            LOG.error(th);
        }
    }

    private void drawFrame() {
        while (!mRunOnDraw.isEmpty()) {
            mRunOnDraw.poll().run();
        }

        // The swap comes before the clear and draw; if it fails, the window surface is made
        // current again.
        if(windowSurface != null){
            if (!windowSurface.swapBuffers()) {
                LOG.debug("create displaySurface current");
                windowSurface.makeCurrent();
            }
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        filterRenderer.setSurfaceSize(viewWidth, viewHeight);
        // When no new decoded image is available, nothing is drawn and the post-draw tasks keep
        // waiting.
        boolean isDecoded = textureHolder.updateTexImage();
        if(!isDecoded){
            return;
        }

        // The texture's transform matrix is handed to the renderer before the OES texture is
        // drawn.
        filterRenderer.setTextureTransformMatrix(textureHolder.getTransformMatrix());
        filterRenderer.drawFrame(textureHolder.getTextureId());

        if(windowSurface != null){
            windowSurface.isValid();
        }

        while (!postDrawQueue.isEmpty()) {
            postDrawQueue.poll().run();
        }
    }

    public Surface getSurface() {
        // Wait for the GL thread to set up the texture surface.
        try {
            // Waits at most 3 seconds; on timeout or interruption it still returns whatever
            // surface the texture holder has.
            surfaceLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            LOG.error(ex);
        }
        return textureHolder.getSurface();
    }

    public void setFilter(Context context, LutFilterModel lutFilterModel) {
        // Queued so the renderer changes on the GL thread; requestRender then draws with the new
        // filter.
        queueEvent(new SetSurfaceFilterRunnable(this, context, lutFilterModel));
        requestRender();
    }

    public void setDrawRotation(int rotation) {
        filterRenderer.setRotation(rotation);
    }

    public void setGlSurfaceListener(GlSurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        LOG.debug("=== surfaceDestroyed");

        // Teardown is queued to the GL thread, while surfaceReady drops at once so queued frames
        // stop drawing.
        queueEvent(new SurfaceDestroyedRunnable(this));

        surfaceReady = false;

        // Stopping the player and clearing its surface detaches playback from the destroyed
        // surface.
        if(surfaceListener != null){
            LayoutSurfaceListener glSurfaceListener = (LayoutSurfaceListener)surfaceListener;
            glSurfaceListener.layout.release();
            glSurfaceListener.layout.player.setSurface(null);
        }
    }

    /**
     * Called by SurfaceDestroyedRunnable on the GL thread; counting down the latch frees any
     * getSurface caller still waiting.
     */
    public void release() {
        filterRenderer.destroyFilters();
        filterRenderer.releaseFrameBuffers();
        surfaceLatch.countDown();
        LOG.debug("== release ==");
    }
}
