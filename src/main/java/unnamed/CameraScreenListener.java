/*
 * Declares the callbacks a camera screen part receives: start and stop, incoming intents,
 * lifecycle events, screen-state changes, visibility, and a final release.
 */
package unnamed;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.linecorp.sodacam.android.camera.model.CameraModel;

public interface CameraScreenListener {
    void start();

    void stop();

    void handleIntent(Intent intent);

    void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event);

    void onScreenStateChanged(CameraModel.ScreenState screenState);

    void setVisible(boolean visible);

    void release();
}
