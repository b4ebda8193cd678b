/*
 * Launches the editor activity under Robolectric with native graphics, either from an ACTION_SEND
 * of a PNG written to the cache or from the gallery's edit intent for a JPEG in the files
 * directory. Each test then reads the EditPhoto fragment's arguments and its editor control. The
 * link test also sends a new intent to the running activity through the singleton target router,
 * which it sets back to the gallery target in a finally block, because singleton state outlives
 * the test.
 */
package com.linecorp.sodacam.android.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EditFrom;
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel;
import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.EditPhotoParam;
import unnamed.EditScreenRoute;
import unnamed.MediaEditRequests;
import unnamed.TakeTargetRouter;

/**
 * A photo shared to the app (ACTION_SEND of an image) opens the photo editor on a copy of that photo, the gallery's
 * edit request opens it on the album file itself, and an editscreen link that reaches the open editor selects the
 * content it names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPActivityTest {
  /**
   * Writes a solid blue 64x48 PNG, shares it to a new editor activity and returns the controller,
   * so a caller can send that activity further intents.
   */
  private static ActivityController<EPActivity> openSharedPhoto(File png) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Both the per-type media permissions and the older storage permission are granted, so
    // whichever one the emulated SDK level checks is held.
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    ActivityController<EPActivity> controller = Robolectric.buildActivity(EPActivity.class, send).setup();
    // Idling for a fixed 500 ms also runs delayed posts, not just immediate ones, before the
    // fragment is looked up.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    return controller;
  }

  private static EditPhotoFragment editor(EPActivity activity) {
    // Returns null if no fragment was added under the EditPhoto tag, and the caller then fails on
    // first use.
    return (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
  }

  @Test
  public void sharedImageOpensThePhotoEditor() throws Exception {
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
    EditPhotoFragment fragment = editor(openSharedPhoto(png).get());

    // The arguments are read back through the same param wrapper the editor is opened with.
    EditPhotoParam param = new EditPhotoParam(fragment.getArguments());
    assertEquals(EditFrom.EXT, param.getEditFrom());
    File copy = new File(param.getImagePath());
    assertTrue(copy.exists());
    // The copy's length equals the shared PNG's length, which points to a byte copy rather than a
    // re-encode.
    assertEquals(png.length(), copy.length());
    // The editor control must start from the copy, not from the file behind the shared URI.
    assertEquals(copy.getPath(), fragment.getEditorControl().getOriginImagePath());
  }

  @Test
  public void editScreenLinkSelectsItsContentInTheOpenEditor() throws Exception {
    ActivityController<EPActivity> controller =
        openSharedPhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "linked.png"));
    EPPageViewModel page = new ViewModelProvider(editor(controller.get())).get(EPPageViewModel.class);
    // Precondition: a share must not open on the style content already, or the final check would
    // prove nothing.
    assertNotEquals(EPContent.STYLE, page.getContent());

    // Points the router at the editor so that the editscreen link reaches this open activity and
    // no new screen opens.
    TakeTargetRouter.INSTANCE.useEpTarget();
    try {
      // newIntent hands the link to the running activity; the styleid parameter names the content
      // the page should switch to.
      controller.newIntent(EditScreenRoute.INSTANCE.createIntent(controller.get(), Uri.parse("soda://editscreen?styleid=7"), false));
      ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    } finally {
      TakeTargetRouter.INSTANCE.useGalleryTarget();
    }

    // The page view model read before the link is the one checked, so the open editor changed and
    // no new editor was made.
    assertEquals(EPContent.STYLE, page.getContent());
  }

  @Test
  public void galleryEditRequestOpensThePhotoEditorOnThatFile() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    File jpg = new File(app.getFilesDir(), "album.jpg");
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.GREEN);
    try (FileOutputStream out = new FileOutputStream(jpg)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // Builds the same request the gallery sends, with ALBUM as the origin.
    Intent edit = MediaEditRequests.INSTANCE.createEditParam(jpg.getPath(), "", EditFrom.ALBUM).createIntent(app);

    EPActivity activity = Robolectric.buildActivity(EPActivity.class, edit).setup().get();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

    EditPhotoFragment fragment = editor(activity);
    EditPhotoParam param = new EditPhotoParam(fragment.getArguments());
    // Unlike a share, an album edit works on the file in place: the argument path is the original
    // path and no copy is made.
    assertEquals(jpg.getPath(), param.getImagePath());
    assertEquals(EditFrom.ALBUM, param.getEditFrom());
    assertEquals(jpg.getPath(), fragment.getEditorControl().getOriginImagePath());
  }
}
