/*
 * A GLSurfaceView renderer that draws camera preview frames or a bitmap as a texture through a
 * GPUImageFilter onto a full-view quad. Other threads queue GL work with runOnDraw. Each
 * onDrawFrame drains that queue on the GL thread before the filter draws, then drains
 * runOnDrawEnd. updateBuffers recomputes the quad and texture coordinates from surface size, image
 * size, rotation, flips and scale type. It must run again after any of these change. Threads
 * waiting on surfaceLock are woken once onSurfaceChanged has set the viewport.
 */
package com.linecorp.sodacam.android.filter.engine.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.CubeTextureCoords;
import unnamed.GlUtils;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

public class GPUImageRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    /**
     * A quad in normalized device coordinates, given as x,y pairs in the order bottom-left,
     * bottom-right, top-left, top-right.
     */
    static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private GPUImageFilter filter;
    public final Object surfaceLock = new Object();
    /**
     * Tasks to run on the GL thread before the filter draws. Access is guarded by synchronizing on
     * the queue itself.
     */
    private final Queue<Runnable> runOnDraw;
    /**
     * Drained each frame after the filter has drawn.
     */
    private final Queue<Runnable> runOnDrawEnd;
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * -1 means no texture. The id is passed back to the GlUtils loaders on each upload, and
     * deleteTexture resets it to -1.
     */
    private int outputTexture = -1;
    private int surfaceWidth;
    private int surfaceHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set to 1 when setImage pads an odd-width bitmap, otherwise 0.
     */
    private int addedPadding;
    private IntBuffer rgbaBuffer;
    private SurfaceTexture surfaceTexture = null;
    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    public GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
        runOnDraw = new LinkedList<Runnable>();
        runOnDrawEnd = new LinkedList<Runnable>();

        // Direct buffers in native byte order, 4 bytes per float, as GL vertex attribute pointers
        // require.
        cubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(CUBE).position(0);

        textureBuffer = ByteBuffer.allocateDirect(CubeTextureCoords.DEFAULT_COORDS.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Sets the default orientation with no flips and fills both coordinate buffers.
        setRotationAndFlip(Rotation.NORMAL, false, false);
    }

    /**
     * Moves a 0 or 1 texture coordinate inward by inset: 0 becomes inset and any other value
     * becomes 1 - inset, so an inset of 0.125 maps 0 to 0.125 and 1 to 0.875.
     */
    private float flipIfNeeded(float textureCoordinate, float inset) {
        if (textureCoordinate == 0.0f) {
            return inset;
        } else {
            return 1.0f - inset;
        }
    }

    private void updateBuffers() {
        float viewWidth = surfaceWidth;
        float viewHeight = surfaceHeight;

        // At 90 or 270 degrees the image lies sideways, so the view's width and height are swapped
        // before being compared with the image.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            viewWidth = surfaceHeight;
            viewHeight = surfaceWidth;
        }

        // The larger scale covers the view in both directions. For a 1280x720 image on a 1080x1920
        // surface at NORMAL rotation, maxScale is 1920/720 = 2.667, the cropped size is 3413x1920,
        // ratioWidth is 3.160 and ratioHeight is 1.
        float maxScale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
        int croppedWidth = Math.round(imageWidth * maxScale);
        int croppedHeight = Math.round(imageHeight * maxScale);

        float ratioWidth = croppedWidth / (float) viewWidth;
        float ratioHeight = croppedHeight / (float) viewHeight;

        float[] cube = CUBE;
        float[] textureCords = CubeTextureCoords.getRotatedCoords(rotation, flipHorizontal, flipVertical);

        // CENTER_CROP narrows the sampled texture range instead of the quad. In the example,
        // distWidth = (1 - 1/3.160)/2 = 0.342, so x samples only from 0.342 to 0.658 and
        // distHeight is 0.
        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
            float distWidth = (1 - 1f / ratioWidth) / 2;
            float distHeight = (1 - 1f / ratioHeight) / 2;
            textureCords = new float[]{
                    flipIfNeeded(textureCords[0], distWidth), flipIfNeeded(textureCords[1], distHeight),
                    flipIfNeeded(textureCords[2], distWidth), flipIfNeeded(textureCords[3], distHeight),
                    flipIfNeeded(textureCords[4], distWidth), flipIfNeeded(textureCords[5], distHeight),
                    flipIfNeeded(textureCords[6], distWidth), flipIfNeeded(textureCords[7], distHeight),
            };
        } else {
            // Otherwise the quad shrinks: x is divided by ratioHeight and y by ratioWidth. In the
            // example, x stays full width and y spans 31.6% of the view, about 1080x607 px, so the
            // whole image shows.
            cube = new float[]{
                    CUBE[0] / ratioHeight, CUBE[1] / ratioWidth,
                    CUBE[2] / ratioHeight, CUBE[3] / ratioWidth,
                    CUBE[4] / ratioHeight, CUBE[5] / ratioWidth,
                    CUBE[6] / ratioHeight, CUBE[7] / ratioWidth,
            };
        }

        // clear resets the position and limit for the full rewrite, and position(0) prepares each
        // buffer to be read by GL.
        cubeBuffer.clear();
        cubeBuffer.put(cube).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCords).position(0);
    }

    private void runAll(Queue<Runnable> queue) {
        // The queue's lock is held while every task runs, so runOnDraw callers block until the
        // drain finishes.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Deletion is queued so that it runs on the GL thread during the next frame.
     */
    public void deleteTexture() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                int[] textures = new int[]{outputTexture};
                GLES20.glDeleteTextures(1, textures, 0);
                outputTexture = -1;
            }
        });
    }

    public void onDrawFrame(GL10 gl) {
        // Queued tasks such as texture uploads run after the clear and before the filter draws the
        // current texture.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        runAll(runOnDraw);
        filter.onDraw(outputTexture, cubeBuffer, textureBuffer);
        runAll(runOnDrawEnd);
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Camera.Size previewSize = camera.getParameters().getPreviewSize();

        // One int per pixel, so a 1280x720 preview needs 921,600 ints.
        if (rgbaBuffer == null || rgbaBuffer.capacity() < previewSize.width * previewSize.height) {
            // Grown whenever a preview frame needs more room than the current buffer holds.
            rgbaBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }

        // A frame is queued only when no task is pending, so frames that arrive while one is
        // waiting are not queued.
        if (runOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height, rgbaBuffer.array());
                    outputTexture = GlUtils.loadPreviewTexture(rgbaBuffer, previewSize, outputTexture);
                    // The byte array is handed back to the camera only after conversion, so it is
                    // not refilled while being read.
                    camera.addCallbackBuffer(data);

                    // Only a change in width updates the stored image size and recomputes the
                    // coordinates.
                    if (imageWidth != previewSize.width) {
                        imageWidth = previewSize.width;
                        imageHeight = previewSize.height;
                        updateBuffers();
                    }
                }
            });
        }
    }


    /**
     * Runs on the GL thread. It sets the viewport, gives the filter the output size and recomputes
     * the coordinates, then wakes any thread waiting on surfaceLock.
     */
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        updateBuffers();
        // notifyAll requires holding the monitor, hence the synchronized block.
        synchronized (surfaceLock) {
            surfaceLock.notifyAll();
        }
    }

    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GL10.GL_CULL_FACE);
        GLES20.glEnable(GL10.GL_DEPTH_TEST);
        // The filter is initialized each time a new surface and context are created.
        filter.init();
    }

    protected int getSurfaceHeight() {
        return this.surfaceHeight;
    }

    protected int getSurfaceWidth() {
        return this.surfaceWidth;
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    /**
     * The swap happens on the GL thread before the next draw. The old filter is destroyed, and the
     * new one is initialized and sized to the current surface.
     */
    public void setFilter(final GPUImageFilter newFilter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilter oldFilter = filter;
                filter = newFilter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                filter.init();
                GLES20.glUseProgram(filter.getProgram());
                filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
            }
        });
    }

    /**
     * A null image is ignored. Otherwise the upload is queued for the GL thread.
     */
    public void setImage(final Bitmap image, final boolean recycle) {
        if (image == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final Bitmap resizedBitmap;
                // odd widths are padded by one pixel before upload
                if (image.getWidth() % 2 == 1) {
                    // The canvas is cleared and the image drawn at 0,0, so the extra right-hand
                    // column is transparent: a 1001x800 bitmap becomes 1002x800.
                    resizedBitmap = Bitmap.createBitmap(image.getWidth() + 1, image.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas can = new Canvas(resizedBitmap);
                    can.drawARGB(0x00, 0x00, 0x00, 0x00);
                    can.drawBitmap(image, 0, 0, null);
                    addedPadding = 1;
                } else {
                    addedPadding = 0;
                    resizedBitmap = null;
                }

                outputTexture = GlUtils.loadBitmapTexture(resizedBitmap != null ? resizedBitmap : image, outputTexture, recycle);
                // The temporary padded copy is recycled once it has been uploaded.
                if (resizedBitmap != null) {
                    resizedBitmap.recycle();
                }
                // The unpadded size is recorded, so the coordinates are based on the original
                // width.
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                updateBuffers();
            }
        });
    }

    /**
     * Takes effect at once on the calling thread rather than through the draw queue.
     */
    public void setRotation(final Rotation rotation) {
        this.rotation = rotation;
        updateBuffers();
    }

    public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    /**
     * Does not recompute the buffers. The new type applies at the next updateBuffers call, such as
     * after a rotation, surface or image size change.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
