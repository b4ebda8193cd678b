/*
 * Receives a captured frame, either as a finished Bitmap or as a raw pixel buffer, ends the
 * PerformanceChecker timing, and posts a PictureCallbackTask holding this handler and the bitmap
 * to the main thread. rotateBitmap reads camera facing and device orientation from
 * cameraTakeController.
 */
package unnamed;

import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.linecorp.sodacam.android.utils.PerformanceChecker;
import unnamed.MainThreadPoster;

import java.nio.ByteBuffer;

/**
 * 사진을 찍은 후 Bitmap 처리를 담당하는 클래스.<br>
 *
 */
class BitmapFrameHandler implements FrameCallback {

	final CameraTakeController cameraTakeController;

	final Bitmap sourceBitmap;

	final Bitmap targetBitmap;

	final RotationState listener;

	BitmapFrameHandler(CameraTakeController cameraTakeController, Bitmap sourceBitmap, Bitmap targetBitmap, RotationState listener) {
		this.cameraTakeController = cameraTakeController;
		this.sourceBitmap = sourceBitmap;
		this.targetBitmap = targetBitmap;
		this.listener = listener;
	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {
		PerformanceChecker.INSTANCE.end();

		MainThreadPoster.postToMainThread(new PictureCallbackTask(this, bitmap));
	}

	/**
	 * 전면카메라일 경우 좌우 대칭 변환을 해주고 전면-후면 모두 deviceRotation에 맞추어 로테이션
	 */
	public Bitmap rotateBitmap(Bitmap src, float rotation) {
		Matrix matrix = new Matrix();

		// The rotation argument comes first and the device orientation after it, added for the
		// rear camera and subtracted for the front; rotation 90 with orientation 90 gives 180 on
		// the rear camera and 0 on the front.
		matrix.preRotate(rotation);

		if (cameraTakeController.isFrontCamera()) {

			matrix.postRotate(-cameraTakeController.getModel().getDeviceOrientation());

			// Front shots are always flipped vertically; with mirror mode on, scale 1 keeps left
			// and right, and with it off, scale -1 flips them too, which with the vertical flip
			// equals a half turn.
			float scale = SettingPreference.getInstance().isMirrorMode() ? 1f : -1f;
			int deviceOrientation = cameraTakeController.model.getDeviceOrientation();
			if (deviceOrientation == 0 || deviceOrientation == 180) {
				matrix.postScale(scale, -1);
			} else {
				matrix.postScale(scale, -1);
			}
		} else {
			matrix.postRotate(cameraTakeController.getModel().getDeviceOrientation() );
		}

		Bitmap finalBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

		// createBitmap can return src itself when no new bitmap is needed, so src is recycled only
		// when a different bitmap came back.
		if (finalBitmap != src) {
			src.recycle();
		}

		return finalBitmap;
	}

	@Override
	public void onBufferReady(ByteBuffer buffer, int width, int height) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The buffer must hold width*height*4 bytes from its position, for example 8,294,400
			// for 1080x1920; a shorter one throws, the catch logs it, and no task is posted.
			bitmap.copyPixelsFromBuffer(buffer);
			buffer.clear();

			PerformanceChecker.INSTANCE.end();

			MainThreadPoster.postToMainThread(new PictureCallbackTask(this, bitmap));
		} catch (Exception e) {
			CameraTakeController.LOG.error(e);
		}
	}

}
