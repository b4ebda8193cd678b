/*
 * Builds EditActivity under Robolectric from an intent that carries a photo path under
 * "param_path" and a source type under "pram_from". It then finds the EditFragment in
 * R.id.fragment_gallery_container and checks that the fragment holds both values and that its
 * ImageView root has a drawable. A second test saves the activity's state and rebuilds the
 * activity from that bundle with an intent that has no extras, so the path and source can only
 * come from the restored state.
 */
package com.linecorp.sodacam.android.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.fendezo.soda.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** EditActivity opens its EditFragment on the photo and the source that its intent names. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
  @Test
  public void opensTheEditFragmentOnThePhotoOfItsIntent() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File photo = new File(app.getCacheDir(), "photo.jpg");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      // A real 8x6 JPEG is written so the fragment has a decodable file; the drawable assertion
      // depends on it.
      Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    Intent intent = new Intent(app, EditActivity.class)
        .putExtra("param_path", photo.getPath())
        .putExtra("pram_from", EditFragment.EditSourceType.GALLERY);

    EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

    EditFragment fragment = (EditFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_gallery_container);
    assertNotNull(fragment);
    assertEquals(photo.getPath(), fragment.getPath());
    assertEquals(EditFragment.EditSourceType.GALLERY, fragment.getSourceType());
    // The fragment's root view is cast to ImageView, so this expects the root view to be the image
    // itself.
    assertTrue(((ImageView) fragment.getView()).getDrawable() != null);
  }

  @Test
  public void restoredActivityKeepsItsEditFragment() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(app, EditActivity.class)
        .putExtra("param_path", "/sdcard/first.jpg")
        .putExtra("pram_from", EditFragment.EditSourceType.CAMERA);
    ActivityController<EditActivity> first = Robolectric.buildActivity(EditActivity.class, intent).setup();
    Bundle state = new Bundle();
    first.saveInstanceState(state);

    // The new intent has no extras, so path and source can only come from the bundle passed to
    // setup(state).
    EditActivity restored = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class)).setup(state).get();

    EditFragment fragment = (EditFragment) restored.getFragmentManager().findFragmentById(R.id.fragment_gallery_container);
    assertEquals("/sdcard/first.jpg", fragment.getPath());
    assertEquals(EditFragment.EditSourceType.CAMERA, fragment.getSourceType());
  }
}
