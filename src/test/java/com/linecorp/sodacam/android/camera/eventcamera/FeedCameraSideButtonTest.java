package com.linecorp.sodacam.android.camera.eventcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout;
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType;
import com.linecorp.sodacam.android.scheme.SchemeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.DensityUtils;
import unnamed.TemplateNavigator;

/**
 * Issue 52: the feed (template) camera's side button is its edit button, which shows for a template that can be used
 * on a gallery photo; the slider row then keeps its right side free for it (65 dp), as for the wide-angle button.
 * The template camera is opened by the template's link with the list it was picked from, and its strip selects the
 * template. The slider row is then laid out as refreshLayout lays it out once the template's content is ready with a
 * slider (here the content's style is not in the served list, so its download ends in the strip's error and the test
 * runs that layout step itself). A sandbox of its own: the app's API client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.feedcamerasidebuttontest")
public class FeedCameraSideButtonTest {
  @Test
  public void theSliderRowLeavesRoomForTheTemplatesEditButton() throws Exception {
    LocalAppServer.start();
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
    String link = "soda://eventcamera?templateId=401&categoryId=7&styleId=5001";
    Files.write(new File(TemplateNavigator.INSTANCE.getTemplateJsonPath()).toPath(),
        ("[{\"id\": 401, \"contentType\": \"LINK\", \"name\": \"Sunny day\", \"title\": \"Sunny day\","
            + " \"thumbnail\": \"thumb.jpg\", \"link\": \"" + link + "\"}]").getBytes(StandardCharsets.UTF_8));

    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    FeedCameraActivity feed = Robolectric.buildActivity(FeedCameraActivity.class, app.getNextStartedActivity()).setup().get();
    ScrollContentViewModel strip = new ViewModelProvider(feed).get(ScrollContentViewModel.class);
    View editButton = feed.findViewById(R.id.event_camera_gallery_button);
    for (int i = 0; i < 100 && (strip.getContentId() != 401L || editButton.getVisibility() != View.VISIBLE); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    assertEquals(401L, strip.getContentId());
    assertEquals(View.VISIBLE, editButton.getVisibility());

    CameraTakeFragment camera = (CameraTakeFragment) feed.getSupportFragmentManager().findFragmentByTag(GNBMenuType.CAMERA.name());
    CameraBottomEventLayout bottom = camera.getBottomEventLayout(camera);
    assertNotNull(bottom);
    bottom.updateLayoutMargins(); // the slider row for the template's style (styleId 5001 from its link)
    ViewGroup.MarginLayoutParams sliderRow = (ViewGroup.MarginLayoutParams) feed.findViewById(R.id.seek_bar_group).getLayoutParams();
    assertEquals(DensityUtils.INSTANCE.dp(19f), sliderRow.leftMargin);
    assertEquals(DensityUtils.INSTANCE.dp(65f), sliderRow.rightMargin);
  }
}
