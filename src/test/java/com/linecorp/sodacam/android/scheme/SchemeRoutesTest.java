package com.linecorp.sodacam.android.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.linecorp.sodacam.android.camera.PreviewCameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.EditParam;
import com.linecorp.sodacam.android.ep.model.EditFrom;
import com.linecorp.sodacam.android.gallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.MediaEditRequests;

/** soda:// links of the camera and editor hosts reach their screens through SchemeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRoutesTest {
  /**
   * Returns the next intent from the application shadow's started-activity queue, removing it from
   * the queue, so a test that calls follow several times reads each start in turn; if nothing was
   * started it returns null and the caller fails on getComponent.
   */
  private Intent follow(String link) {
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    // Advances 600 ms of main-looper time so work queued on the main thread within that span,
    // delayed posts included, has run before the started intent is read.
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void previewCameraLinkOpensThePreviewCameraWithItsParams() {
    Intent next = follow("soda://previewcamera?filterid=12");
    assertEquals(PreviewCameraActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("filterid=12", next.getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM));
  }

  @Test
  public void editScreenLinkOpensTheOpenEditorElseTheGallery() throws Exception {
    Intent next = follow("soda://editscreen?tab=filter");
    // With no editor open the link opens the gallery, which picks the photo for the editor.
    assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    // The gallery receives the host, editscreen, under KEY_SCHEME_TYPE and the whole link as a
    // parcelable Uri under the literal key keySchemeUri.
    assertEquals("editscreen", next.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE));
    assertEquals(Uri.parse("soda://editscreen?tab=filter"), next.getParcelableExtra("keySchemeUri"));

    // While the photo editor is open (the store opened from it builds these links) the link goes back to it.
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "open.png");
    // Writes a real 8x8 PNG to the cache directory so the image request points at a file that
    // exists when EPActivity is created.
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The editor is only created, not resumed, and that is enough for the link to route to it; the
    // controller is kept so the editor can be destroyed below.
    ActivityController<EPActivity> editor = Robolectric.buildActivity(EPActivity.class,
        MediaEditRequests.INSTANCE.createImageRequest(png.getPath(), "", EditFrom.ALBUM, null).createIntent(RuntimeEnvironment.getApplication())).create();
    next = follow("soda://editscreen?tab=filter");
    assertEquals(EPActivity.class.getName(), next.getComponent().getClassName());
    // The editor's intent carries the full link, read back through EditParam.fromIntent as its
    // scheme.
    assertEquals("soda://editscreen?tab=filter", EditParam.Companion.fromIntent(next).getScheme());

    // Once the editor is destroyed the same link goes to the gallery again, so the route follows
    // the live editor and not anything left from earlier calls.
    editor.destroy();
    assertEquals(GalleryActivity.class.getName(), follow("soda://editscreen?tab=filter").getComponent().getClassName());
  }

  @Test
  public void editorIntentKeepsWhereTheEditCameFrom() {
    // The path need not exist here because no activity is started; only the EditFrom value stored
    // in the intent is read back.
    Intent intent = MediaEditRequests.INSTANCE.createImageRequest("/x/shared.png", "", EditFrom.EXT, null)
        .createIntent(RuntimeEnvironment.getApplication());
    assertEquals(EditFrom.EXT, EditParam.Companion.parseEditFrom(intent));
  }

  @Test
  public void anUnknownHostFallsBackToTheCamera() {
    // A host with no route still starts an activity, CameraActivity, rather than nothing.
    Intent next = follow("soda://nosuchhost?x=1");
    assertEquals(com.linecorp.sodacam.android.camera.CameraActivity.class.getName(), next.getComponent().getClassName());
  }
}
