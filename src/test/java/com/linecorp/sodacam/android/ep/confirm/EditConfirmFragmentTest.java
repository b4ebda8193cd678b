/*
 * Opens the editor from a shared PNG, then adds a confirm screen for that photo, with origin EXT,
 * to the editor's child fragment manager and its back stack. Back is then pressed through the
 * activity's dispatcher. Last, it reads the next started activity from the application shadow and
 * checks that the editor activity is finishing.
 */
package com.linecorp.sodacam.android.ep.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.model.EditFrom;
import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment;
import com.linecorp.sodacam.android.gallery.GalleryActivity;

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

/** Back on the confirm screen of a photo edited from outside the app opens the gallery and closes the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditConfirmFragmentTest {
  @Test
  public void backFromTheConfirmScreenOfASharedPhotoOpensTheGallery() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    File png = new File(app.getCacheDir(), "confirm.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    EditPhotoFragment editor = (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");

    // EXT matches the way the photo reached the editor, and the path is that of the shared file.
    EditConfirmFragment confirm = EditConfirmFragment.Companion.newInstance(
        new EditConfirm.Param(EditConfirm.PageType.PHOTO, png.getPath(), false, EditFrom.EXT));
    // The confirm screen goes into the editor's confirm container and onto its back stack, so the
    // back press has a confirm entry to act on.
    editor.getChildFragmentManager().beginTransaction().add(R.id.confirm_container, confirm, "EditConfirmFragment")
        .addToBackStack("EditConfirmFragment").commit();
    // Runs the commit and the view creation before back is pressed.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    // Going through the dispatcher lets registered back callbacks get the press, as a real back
    // would.
    activity.getOnBackPressedDispatcher().onBackPressed();
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

    // getNextStartedActivity returns null if nothing was started, which would fail here on
    // getComponent.
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    // isFinishing shows that finish was called; under the controller the activity is not yet
    // destroyed.
    assertTrue(activity.isFinishing());
  }
}
