package com.linecorp.sodacam.android.ep.photo.tools.feature.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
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

import unnamed.CropProcessor;
import unnamed.EditPhotoParam;

/**
 * The open editor's crop processor cuts the crop frame out of the photo's file: a frame over the right half gives
 * that half, and a quarter turn gives the photo upright on its side.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPCropTest {
  private String path;

  private CropProcessor openEditorOnRedGreenPhoto() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(photo);
    Paint paint = new Paint();
    paint.setColor(Color.RED);
    canvas.drawRect(0, 0, 100, 100, paint);
    paint.setColor(Color.GREEN);
    canvas.drawRect(100, 0, 200, 100, paint);
    File png = new File(app.getCacheDir(), "crop.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    EditPhotoFragment editor = (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
    path = new EditPhotoParam(editor.getArguments()).getImagePath();
    return editor.getFrameSource().getCropProcessor();
  }

  @Test
  public void cropAndRotate() throws Exception {
    CropProcessor crop = openEditorOnRedGreenPhoto();

    Bitmap right = crop.cropFile(path, new Matrix(), new Matrix(), 0f, 0f, new Size(200, 100),
        new RectF(100f, 0f, 200f, 100f), false).blockingGet();
    assertEquals(100, right.getWidth());
    assertEquals(100, right.getHeight());
    assertEquals(Color.GREEN, right.getPixel(50, 50));

    Matrix quarterTurn = new Matrix();
    quarterTurn.setRotate(90f, 100f, 50f);
    Bitmap turned = crop.cropFile(path, quarterTurn, new Matrix(), 0f, 0f, new Size(200, 100),
        new RectF(50f, -50f, 150f, 150f), false).blockingGet();
    assertEquals(100, turned.getWidth());
    assertEquals(200, turned.getHeight());
    assertEquals(Color.RED, turned.getPixel(50, 50));
    assertEquals(Color.GREEN, turned.getPixel(50, 150));
  }
}
