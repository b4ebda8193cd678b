/*
 * Registers a back camera at id 0 and a front camera at id 1 with ShadowCamera, builds a
 * HardwareCamera1 for an activity, asks it to change to the back camera and waits for the open
 * result. The listener records the outcome and releases a latch in onCameraOpenResult and ignores
 * every other callback. The test expects success, an OPENED status and camera id 0. The
 * ShadowParametersWithViewAngles shadow set on the class supplies the view angles that
 * Robolectric's default parameters leave out.
 */
package com.fendezo.common.camerakit.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Size;
import com.fendezo.common.camerakit.CameraApi2UseLevel;
import com.fendezo.common.camerakit.device.DeviceLevel;
import com.fendezo.common.camerakit.hardware.model.SettingMode;
import com.fendezo.common.camerakit.model.CameraChangeAction;
import com.linecorp.sodacam.android.Deadline;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import unnamed.CameraDeviceParams;
import unnamed.KeyedObjectStore;
import unnamed.ResponseListener;

/** The shutter's camera: a back-camera request opens the device's back camera and tells the screen it opened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class HardwareCamera1Test {
  @Test
  public void backCameraOpensAndReportsSuccess() throws Exception {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    // Camera ids follow the registration, so the back camera sits at id 0, the id that
    // getCameraId2 is later expected to return.
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    ShadowCamera.addCameraInfo(1, front);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    CameraDeviceParams params = new CameraDeviceParams(activity, DeviceLevel.LEVEL_A, new Size(1080, 1920), 4096, false,
        SettingMode.Off, false, false, true, false, SettingMode.Off, CameraApi2UseLevel.DEFAULT);
    HardwareCamera1 camera = new HardwareCamera1(activity, params, new KeyedObjectStore());

    CountDownLatch opened = new CountDownLatch(1);
    AtomicBoolean success = new AtomicBoolean();
    camera.setFocusCallback(new ResponseListener() {
      @Override public void onCameraOpenResult(boolean isSuccess) { success.set(isSuccess); opened.countDown(); }
      @Override public void onPreviewFrame(byte[] data) {}
      @Override public void onFocusDone() {}
      @Override public void onTakeStarted() {}
      @Override public void onRenderHide() {}
      @Override public void onPreviewSave(byte[] data, int orientation) {}
      @Override public void onReturnToPreview() {}
      @Override public void onCameraError(Exception e, String detail) {}
    });
    camera.changeCamera(CameraChangeAction.BACK_CAMERA);

    // A failed open retries through the main looper, so it is idled while waiting.
    for (Deadline wait = Deadline.start(); wait.running() && !opened.await(100, TimeUnit.MILLISECONDS); ) {
      // Each pass waits up to 100 ms on the latch and then runs queued main looper work, which is
      // where a retried open is posted.
      shadowOf(Looper.getMainLooper()).idle();
    }
    // A zero wait only reads the latch, so this fails if the loop ended on the deadline without an
    // open result.
    assertTrue(opened.await(0, TimeUnit.SECONDS));
    assertTrue(success.get());
    assertEquals(HardwareCamera.CameraStatus.OPENED, camera.getCameraStatusHolder().getStatus());
    // "0" is the id under which the back camera was registered above.
    assertEquals("0", camera.getCameraId2());
  }
}
