/*
 * Drives the crop processor of an editor opened on a shared two-colour photo, then checks the
 * pixel output and the save manager's history. openEditorOnRedGreenPhoto must run first in each
 * test, because it sets the editor and path fields that the tests and saveCropStep read. Each
 * cropFile result is awaited with blockingGet. saveCropStep then pushes a cut through the bitmap
 * saver and polls until the save manager points at a new, non-empty file, so undo and redo can be
 * checked against the returned paths.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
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
import unnamed.CropProcessor;
import unnamed.EditPhotoParam;
import unnamed.PhotoSaveController;

/**
 * The open editor's crop processor cuts the crop frame out of the photo's file: a frame over the right half gives
 * that half, and a quarter turn gives the photo upright on its side. The crop step then saves the cut as the
 * editor's current image, each step smaller than the photo, and the save manager's undo goes back to the step
 * before (redo forward again).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPCropTest {
  /**
   * Path of the image the editor opened, set by openEditorOnRedGreenPhoto; every cropFile call
   * reads from this file.
   */
  private String path;
  /**
   * Kept so the tests can reach the editor's save manager after opening it.
   */
  private EditPhotoFragment editor;

  private CropProcessor openEditorOnRedGreenPhoto() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // READ_MEDIA_* cover newer Android levels and READ_EXTERNAL_STORAGE older ones, so whichever
    // the editor checks is already granted.
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    // The 400×200 photo is red on x 0–200 and green on x 200–400, so one pixel's colour shows
    // which half a crop came from.
    Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(photo);
    Paint paint = new Paint();
    paint.setColor(Color.RED);
    canvas.drawRect(0, 0, 200, 200, paint);
    paint.setColor(Color.GREEN);
    canvas.drawRect(200, 0, 400, 200, paint);
    File png = new File(app.getCacheDir(), "crop.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // An ACTION_SEND intent with a file Uri imitates another app sharing the PNG; EPActivity is
    // built and set up with it as its launch intent.
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    // Runs the main looper's posted tasks for 500 ms of virtual time, so the editor fragment is
    // attached before it is looked up by tag.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    editor = (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
    // The path comes from the editor's arguments rather than from png, so the crops read the file
    // the editor itself uses.
    path = new EditPhotoParam(editor.getArguments()).getImagePath();
    return editor.getFrameSource().getCropProcessor();
  }

  @Test
  public void cropAndRotate() throws Exception {
    CropProcessor crop = openEditorOnRedGreenPhoto();

    // With identity matrices, both float arguments 0, and a frame from x 200 to 400 over the full
    // 400×200 size, the crop is the green half: 200×200, green at its centre (100,100).
    Bitmap right = crop.cropFile(path, new Matrix(), new Matrix(), 0f, 0f, new Size(400, 200),
        new RectF(200f, 0f, 400f, 200f), false).blockingGet();
    assertEquals(200, right.getWidth());
    assertEquals(200, right.getHeight());
    assertEquals(Color.GREEN, right.getPixel(100, 100));

    Matrix quarterTurn = new Matrix();
    // Rotating 90° about the centre (200,100) maps the photo to the box x 100–300, y −100–300,
    // which is exactly the crop frame. The left red half lands on top, so crop pixel (100,100) is
    // red and (100,300) is green.
    quarterTurn.setRotate(90f, 200f, 100f);
    Bitmap turned = crop.cropFile(path, quarterTurn, new Matrix(), 0f, 0f, new Size(400, 200),
        new RectF(100f, -100f, 300f, 300f), false).blockingGet();
    assertEquals(200, turned.getWidth());
    assertEquals(400, turned.getHeight());
    assertEquals(Color.RED, turned.getPixel(100, 100));
    assertEquals(Color.GREEN, turned.getPixel(100, 300));
  }

  @Test
  public void secondSkewedCropMatchesTheFirst() throws Exception {
    CropProcessor crop = openEditorOnRedGreenPhoto();
    // Both calls take identical arguments, including the non-zero 10f value, and sameAs compares
    // size, config and every pixel, so any variation between runs fails the test.
    Bitmap first = crop.cropFile(path, new Matrix(), new Matrix(), 0f, 10f, new Size(400, 200),
        new RectF(100f, 50f, 300f, 150f), false).blockingGet();
    Bitmap second = crop.cropFile(path, new Matrix(), new Matrix(), 0f, 10f, new Size(400, 200),
        new RectF(100f, 50f, 300f, 150f), false).blockingGet();
    assertTrue(first.sameAs(second));
  }

  /**
   * Hands the cut to the shared BitmapSaver as a CROP step and polls, while the Deadline runs,
   * until the save manager's current path differs from the earlier one and names a non-empty file.
   * It then waits 200 ms more and returns the current path. The result callback ignores the
   * outcome, so a failed save shows only as the loop running out and the old path being returned.
   */
  private static String saveCropStep(PhotoSaveController saveManager, Bitmap cut) throws Exception {
    String before = saveManager.getCurrentPath();
    BitmapSaver.Companion.getInstance()
        .saveBitmap(cut, false, false, null, CommandPushDetailType.CROP, "crop", "", false)
        .subscribe((done, error) -> { });
    // The file length is checked as well, so a path the manager switches to before its bytes are
    // written does not end the wait.
    for (Deadline wait = Deadline.start(); wait.running() && (saveManager.getCurrentPath().equals(before) || new File(saveManager.getCurrentPath()).length() == 0); ) {
      Thread.sleep(100);
      // The loop runs on the test's main thread, so main-thread work posted by the save runs only
      // when the looper is idled here.
      ShadowLooper.idleMainLooper();
    }
    // The extra 200 ms lets work that follows the path change finish before the path is used.
    Thread.sleep(200);
    return saveManager.getCurrentPath();
  }

  @Test
  public void croppedImageBecomesTheCurrentImageAndUndoGoesBack() throws Exception {
    CropProcessor crop = openEditorOnRedGreenPhoto();
    PhotoSaveController saveManager = editor.getSaveManager();
    // Both steps are cut from the original file: first the 200 px green right half, then the 100
    // px red left quarter (frame x 0–100).
    Bitmap right = crop.cropFile(path, new Matrix(), new Matrix(), 0f, 0f, new Size(400, 200),
        new RectF(200f, 0f, 400f, 200f), false).blockingGet();
    String first = saveCropStep(saveManager, right);
    Bitmap leftQuarter = crop.cropFile(path, new Matrix(), new Matrix(), 0f, 0f, new Size(400, 200),
        new RectF(0f, 0f, 100f, 200f), false).blockingGet();
    String second = saveCropStep(saveManager, leftQuarter);

    Bitmap current = BitmapFactory.decodeFile(second);
    assertEquals(100, current.getWidth());
    assertEquals(Color.RED, current.getPixel(50, 100));
    // undo makes the first step's file current again; it still decodes as the 200 px green cut,
    // and redo then returns to the second step.
    saveManager.undo();
    assertEquals(first, saveManager.getCurrentPath());
    Bitmap previous = BitmapFactory.decodeFile(first);
    assertEquals(200, previous.getWidth());
    assertEquals(Color.GREEN, previous.getPixel(100, 100));
    saveManager.redo();
    assertEquals(second, saveManager.getCurrentPath());
  }

  /**
   * Saves two steps, undoes the second, and saves a third; redo then leaves the current path on
   * the third, so the new step took the place of the undone one.
   */
  @Test
  public void aNewCropAfterUndoDropsTheUndoneStep() throws Exception {
    CropProcessor crop = openEditorOnRedGreenPhoto();
    PhotoSaveController saveManager = editor.getSaveManager();
    saveCropStep(saveManager, crop.cropFile(path, new Matrix(), new Matrix(), 0f, 0f, new Size(400, 200),
        new RectF(200f, 0f, 400f, 200f), false).blockingGet());
    saveCropStep(saveManager, crop.cropFile(path, new Matrix(), new Matrix(), 0f, 0f, new Size(400, 200),
        new RectF(0f, 0f, 100f, 200f), false).blockingGet());
    saveManager.undo();
    String third = saveCropStep(saveManager, crop.cropFile(path, new Matrix(), new Matrix(), 0f, 0f,
        new Size(400, 200), new RectF(0f, 0f, 200f, 200f), false).blockingGet());
    saveManager.redo();
    assertEquals(third, saveManager.getCurrentPath());
  }
}
