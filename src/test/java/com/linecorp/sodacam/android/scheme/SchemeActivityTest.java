package com.linecorp.sodacam.android.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A soda:// deep link goes through the scheme router to its screen: inappbrowser hands its query to the camera screen,
 * whose scheme router opens the web view (SchemeCameraLinksTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
  @Test
  public void inAppBrowserLinkOpensTheWebViewOnItsUrl() {
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("soda://inappbrowser?url=https://example.com/page"));
    Robolectric.buildActivity(SchemeActivity.class, link).setup();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("inappbrowser", next.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE));
    assertEquals("url=https://example.com/page", next.getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM));
  }
}
