package com.linecorp.sodacam.android.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.linecorp.sodacam.android.ep.model.EditFrom;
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

import unnamed.EditPhotoParam;

/** A photo shared to the app (ACTION_SEND of an image) opens the photo editor on a copy of that photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPActivityTest {
  @Test
  public void sharedImageOpensThePhotoEditor() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    File png = new File(app.getCacheDir(), "shared.png");
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));

    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
    assertNotNull(fragment);
    assertTrue(fragment instanceof EditPhotoFragment);
    EditPhotoParam param = new EditPhotoParam(fragment.getArguments());
    assertEquals(EditFrom.EXT, param.getEditFrom());
    File copy = new File(param.getImagePath());
    assertTrue(copy.exists());
    assertEquals(png.length(), copy.length());
    assertEquals(copy.getPath(), ((EditPhotoFragment) fragment).getEditorControl().getOriginImagePath());
  }
}
