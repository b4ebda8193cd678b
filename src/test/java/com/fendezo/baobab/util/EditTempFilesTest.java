/*
 * Opens the photo editor twice on freshly written PNG files and checks the edit temp folder
 * between the two sessions. openEditor grants the media permissions and writes a 300 by 200 blue
 * PNG to the cache directory. It then launches EPActivity with an ACTION_SEND intent for that file
 * and returns the EditPhoto fragment. The test saves a crop step through BitmapSaver and polls
 * until the save manager's current file has bytes, then checks that the file lies in the temp
 * folder. It then opens a second editor and expects that file deleted and the second photo's path
 * recorded as the source.
 */
package com.fendezo.baobab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.linecorp.kuru.layer.CommandPushDetailType;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.BitmapSaver;
import unnamed.EditPhotoParam;

/**
 * The image editor's temp files belong to one edit session: a step saved while editing one photo lies in the
 * editor's temp folder, and opening the editor on the next photo clears it and records that photo as the source.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTempFilesTest {
  private static EditPhotoFragment openEditor(String name) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Every media read permission is granted, so the launch is not held up by whichever one the
    // running API level checks.
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    File png = new File(app.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    // Half a second of main looper time lets the editor finish its queued setup before the
    // fragment is looked up by its tag.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    return (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
  }

  @Test
  public void openingTheNextPhotoClearsTheLastSessionsSteps() throws Exception {
    EditPhotoFragment first = openEditor("first.png");
    Bitmap step = Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888);
    // The empty subscriber only starts the save; the result is judged by polling the file below.
    BitmapSaver.Companion.getInstance()
        .saveBitmap(step, false, false, null, CommandPushDetailType.CROP, "crop", "", false)
        .subscribe((done, error) -> { });
    File saved = new File(first.getSaveManager().getCurrentPath());
    // The loop ends when the file has bytes or the deadline stops running. The assertions after it
    // then fail if no bytes arrived.
    for (Deadline wait = Deadline.start(); wait.running() && saved.length() == 0; ) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      // The path is read again on each pass, so the loop follows whatever file the save manager
      // points at once the save completes.
      saved = new File(first.getSaveManager().getCurrentPath());
    }
    assertEquals(EditTempFileHelper.INSTANCE.getEditImageTempDirPath(), saved.getParent());
    assertTrue(saved.length() > 0);

    // Opening this second editor is the step that must delete the first session's saved step.
    EditPhotoFragment second = openEditor("second.png");

    assertFalse(saved.exists());
    assertEquals(new EditPhotoParam(second.getArguments()).getImagePath(), EditTempFileHelper.INSTANCE.getSourcePath());
  }
}
