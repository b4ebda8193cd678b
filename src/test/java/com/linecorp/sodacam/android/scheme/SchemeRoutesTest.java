package com.linecorp.sodacam.android.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.linecorp.sodacam.android.camera.PreviewCameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.gallery.GalleryActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** soda:// links of the camera and editor hosts reach their screens through SchemeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRoutesTest {
  private Intent follow(String link) {
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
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
  public void editScreenLinkOpensTheGalleryWithTheLink() {
    Intent next = follow("soda://editscreen?tab=filter");
    // With no editor target chosen the link opens the gallery, which picks the photo for the editor.
    assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("editscreen", next.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE));
    assertEquals(Uri.parse("soda://editscreen?tab=filter"), next.getParcelableExtra("keySchemeUri"));
  }

  @Test
  public void anUnknownHostFallsBackToTheCamera() {
    Intent next = follow("soda://nosuchhost?x=1");
    assertEquals(com.linecorp.sodacam.android.camera.CameraActivity.class.getName(), next.getComponent().getClassName());
  }
}
