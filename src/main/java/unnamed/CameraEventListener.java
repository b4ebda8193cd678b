/*
 * Declares twenty-two abstract callbacks with no default bodies, so every implementer must write
 * each one, even for events it ignores. They cover the camera's lifecycle, capture and video
 * results, recording progress, style and orientation changes, and the start and end of a take.
 */
package unnamed;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.style.model.StyleItem;

/**
 * Camera events that CameraEventNotifier dispatches to each added listener.
 */
public interface CameraEventListener {
    void onStart();

    void onStop();

    void onPause();

    void onCapture(Bitmap bitmap, HighResolutionData highResolutionData, boolean flag);

    void onComplete();

    void onRecording(boolean flag);

    void onElapsed(long elapsed);

    void onState(boolean enabled, boolean animated);

    void onStyleChanged(StyleItem styleItem);

    void onFirstFrame();

    void onResume();

    void onCameraSwitch();

    void onReset();

    void onPreview(boolean flag);

    void onTap(int index);

    void onRelease();

    void onVideo(VideoModel videoModel);

    void onPrepare();

    void onFinish();

    void onOrientation(int orientation, boolean mirrored, boolean animated, boolean forced);

    void onTakeBegin();

    void onTakeEnd();
}
