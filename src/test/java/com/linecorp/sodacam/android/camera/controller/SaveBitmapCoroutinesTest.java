package com.linecorp.sodacam.android.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving a taken picture. Take a photo: on the normal camera the picture is saved as a JPEG and registered
 *  in the gallery, and the camera remembers the file. Capture for another app: an IMAGE_CAPTURE request is a
 *  photo-only capture run, and the taken picture is written as a JPEG to the caller's EXTRA_OUTPUT; the web image
 *  picker's camera (camera for others) gets it as a local file. */
@RunWith(RobolectricTestRunner.class)
public class SaveBitmapCoroutinesTest {
  private static PhotoSaveResult save(CameraModel model, Activity owner, Bitmap picture) throws Exception {
    // saveBitmap is the background step of saveTakeBitmap (which also needs the whole camera screen).
    Method save = SaveBitmapCoroutines.class.getDeclaredMethod("saveBitmap", Bitmap.class, Activity.class);
    save.setAccessible(true);
    return (PhotoSaveResult) save.invoke(new SaveBitmapCoroutines(model, new CameraFilterViewModel(model.getCameraRunMode())), picture, owner);
  }

  @Test
  public void takenPictureGoesToTheCallersOutput() throws Exception {
    File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "caller-output.jpg");
    Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
    CameraModel.CameraRunMode runMode = new CameraModel.CameraRunMode();
    runMode.detectCameraMode(request, false);
    assertEquals(CameraModel.CameraRunMode.RunMode.OTHER_APP_FOR_CAPTURE, runMode.runMode);
    assertEquals(CameraModel.CameraRunMode.Supported.PHOTO_ONLY, runMode.supported);

    CameraModel model = new CameraModel(runMode);
    Activity caller = Robolectric.buildActivity(Activity.class, request).setup().get();
    Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    picture.eraseColor(0xff336699);
    PhotoSaveResult result = save(model, caller, picture);

    assertTrue(result != PhotoSaveResult.Companion.getEMPTY());
    assertTrue(new File(result.getFilePath()).exists());
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(out.getPath(), bounds);
    assertEquals(40, bounds.outWidth);
    assertEquals(30, bounds.outHeight);
  }

  @Test
  public void takenPictureIsSavedAndRegisteredInTheGallery() throws Exception {
    CameraModel model = new CameraModel(new CameraModel.CameraRunMode());
    Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
    Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);

    PhotoSaveResult result = save(model, camera, picture);
    assertTrue(result != PhotoSaveResult.Companion.getEMPTY());
    assertEquals(64, result.getWidth());
    assertTrue(new File(model.getTakenFileName()).length() > 0);
    // The result carries the gallery entry's content Uri (a private field, shown by the data class).
    assertTrue(result.toString().contains("content://media/"));
  }

  @Test
  public void webPickerCameraGetsTheTakenPictureAsALocalFile() throws Exception {
    Intent pick = new Intent().putExtra("internal_oip_gallery_camera_param",
        new GalleryCameraParam(null, GalleryCameraParam.POSITION_FRONT, false, false, 0, -1, false));
    CameraModel.CameraRunMode runMode = new CameraModel.CameraRunMode();
    // The camera for others (the web image picker's camera) detects its mode as the event run mode.
    runMode.detectCameraMode(pick, true);
    assertTrue(runMode.isFromPicker());
    Activity picker = Robolectric.buildActivity(Activity.class, pick).setup().get();

    PhotoSaveResult result = save(new CameraModel(runMode), picker, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));

    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(result.getFilePath(), bounds);
    assertEquals(20, bounds.outWidth);
  }
}
