/*
 * Renders frames through a VideoInput renderer into an ImageReader surface and hands the results
 * back on a background HandlerThread. setupImageReader only probes whether frames arrive and
 * records the outcome in DeviceInfoPrefs, while setupBitmapReader turns each frame into a Bitmap
 * or packed RGBA buffer for a FrameCallback. readPixels instead reads the current GL framebuffer
 * directly. startBackgroundThread must run before the setups, since the listeners post to its
 * handler and release quits that thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.RequiresApi;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class GlImageReader {

	protected static TaggedLogger LOG = new TaggedLogger("GLImageReader");
	private ImageReader imageReader;
	private VideoInput renderer;
	private Handler handler;
	private HandlerThread handlerThread;

	/**
	 * Must precede any setup call; the handler created here receives all image callbacks.
	 */
	public void startBackgroundThread() {
		handlerThread = new HandlerThread("CaptureImageUsingImageReader");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	public boolean isSupported() {
		return DeviceInfoPrefs.getInstance().isImageReaderChecked();
	}

	/**
	 * Does nothing unless isSupported is true; a single-image queue is enough because each probe
	 * frame is closed at once.
	 */
	public void setupImageReader(PipelineSetupParam pipelineSetupParam, int width, int height) {
		if (!isSupported()) {
			return;
		}
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}

		imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
		// Probe listener: records whether this device delivers frames through ImageReader.
		imageReader.setOnImageAvailableListener(reader -> {
			Image image = null;
			try {
				image = imageReader.acquireNextImage();
				if (image != null) {
					DeviceInfoPrefs.getInstance().setUseImageReader(true);
				}
			} catch (Exception e) {
				DeviceInfoPrefs.getInstance().setUseImageReader(false);
			} finally {
				if (image != null) {
					image.close();
				}
			}
		}, handler);

		setupRenderer(pipelineSetupParam);
	}

	/**
	 * Reads RGBA into one int per pixel. GL returns rows bottom first, so flipping writes row i to
	 * row height - i - 1; with height 4, row 0 lands in row 3.
	 */
	public Bitmap readPixels(int width, int height, boolean flipped) throws Exception, Error {
		if (flipped) {
			final IntBuffer arr = IntBuffer.allocate(width * height );
			final IntBuffer resArr = IntBuffer.allocate( width * height );
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, arr);
			for (int i = 0; i < height; i++) {
				for (int k = 0; k < width; k++) {
					resArr.put((height - i - 1) * width + k, arr.get( i * width + k));
				}
			}
			final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(resArr);
			return bmp;
		} else {
			final IntBuffer arr = IntBuffer.allocate(width * height );
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, arr);
			final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(arr);
			arr.clear();
			return bmp;
		}
	}

	public void renderFrame() {
		renderer.drawFrame();
	}

	/**
	 * Assumes startBackgroundThread was called, since handlerThread is quit unconditionally.
	 */
	public void release() {
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}
		handlerThread.quit();
	}

	/**
	 * Needs an existing imageReader, whose surface becomes the renderer's output; any previous
	 * renderer is released first.
	 */
	public void setupRenderer(PipelineSetupParam pipelineSetupParam) {
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		renderer = new VideoInput(pipelineSetupParam, imageReader.getSurface(), true);
		renderer.prepare();
	}

	public void setupBitmapReader(FrameCallback callback, PipelineSetupParam pipelineSetupParam, int width, int height) {
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}

		// Two images may be queued, so a new frame can arrive while one is still being converted.
		imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
		imageReader.setOnImageAvailableListener(reader -> {
			Image image = null;
			try {
				image = reader.acquireNextImage();
				// A null image reports an empty buffer and closes the whole reader, ending further
				// frames.
				if (image == null) {
					callback.onBuffer(null, 0, 0);
					reader.close();
					return;
				}

				Image.Plane[] planes = image.getPlanes();
				ByteBuffer buffer = planes[0].getBuffer();
				buffer.rewind();

				int w = image.getWidth();
				int h = image.getHeight();

				int pixelStride =  planes[0].getPixelStride();
				int rowStride =  planes[0].getRowStride();
				// Rows may be padded: with w 1000, pixel stride 4 and row stride 4096, padding is
				// 96 bytes, or 24 pixels.
				int rowPadding = rowStride - pixelStride * w;

				if (rowPadding > 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// On Android O and later the padded rows are copied into a wider bitmap
						// (1024 px in that example) and then cropped to w.
						Bitmap bitmap = Bitmap.createBitmap(w + rowPadding / pixelStride, h, Bitmap.Config.ARGB_8888);
						bitmap.copyPixelsFromBuffer(buffer);
						Bitmap bitmapClip = Bitmap.createBitmap(bitmap, 0, 0, w, h);
						bitmap.recycle();
						buffer.clear();
						image.close();
						callback.onBitmap(bitmapClip);
					} else {
						byte[] row = new byte[rowStride];
						ByteBuffer appInputBuffer = ByteBuffer.allocateDirect(w * h * pixelStride);
						for (int i = 0; i < h; i++) {
							// Math.min guards the last row, where fewer than rowStride bytes may
							// remain.
							buffer.get(row, 0, Math.min(rowStride, buffer.remaining()));
							// Only the first w * pixelStride bytes of each row are kept, producing
							// a tightly packed buffer.
							appInputBuffer.put(row, 0, rowStride - rowPadding);
						}
						appInputBuffer.rewind();
						buffer.clear();
						image.close();
						callback.onBuffer(appInputBuffer, w, h);
					}
				} else {
					Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					bitmap.copyPixelsFromBuffer(buffer);
					buffer.clear();
					image.close();
					callback.onBitmap(bitmap);
				}
			} catch (Exception e) {
				LOG.error(e);
				if (image != null) {
					image.close();
				}
				callback.onBitmap(null);
			}
		}, handler);

		setupRenderer(pipelineSetupParam);
	}
}
