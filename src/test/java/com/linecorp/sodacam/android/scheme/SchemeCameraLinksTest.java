package com.linecorp.sodacam.android.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType;
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;

/**
 * soda:// links of the camera's hosts go through SchemeActivity to the camera screen, which carries the route out
 * with its parameters: go hands its tab to the camera, home and studio open their GNB tabs, gallery opens the gallery
 * album, vip the subscription page (for this unpaid user).
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeCameraLinksTest {
  private final List<Pair<?, ?>> gnbSchemes = new ArrayList<>();
  private ShadowApplication app;

  @Before
  public void agreedUserWithCameraAndMedia() {
    app = shadowOf(RuntimeEnvironment.getApplication());
    app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
    SchemeRouter.getInstance().getGnbSubject().subscribe(pair -> gnbSchemes.add((Pair<?, ?>) pair));
  }

  /** Follows the link through SchemeActivity and opens the camera screen on the intent its route gives. */
  private CameraActivity openCamera(String link) {
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    Intent toCamera = app.getNextStartedActivity();
    assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    return camera;
  }

  private static GNBMenuType menuOf(CameraActivity camera) {
    return new ViewModelProvider(camera).get(GNBViewModel.class).getCurrentMenuType();
  }

  @Test
  public void goLinkHandsItsTabToTheCamera() {
    CameraActivity camera = openCamera("soda://go?tab=filter");
    assertEquals(GNBMenuType.CAMERA, menuOf(camera));
    boolean filterTab = false;
    for (Pair<?, ?> pair : gnbSchemes) {
      filterTab |= pair.getSecond() == GNBMenuType.CAMERA && pair.getFirst() instanceof SchemeRouter.ActionScheme.TabScheme
          && ((SchemeRouter.ActionScheme.TabScheme) pair.getFirst()).getTab() == TabName.FILTER;
    }
    assertTrue("the camera menu got the filter tab: " + gnbSchemes, filterTab);
  }

  @Test
  public void homeLinkOpensTheStoreTab() {
    CameraActivity camera = openCamera("soda://home");
    assertEquals(GNBMenuType.HOME, menuOf(camera));
    assertNotNull(camera.getSupportFragmentManager().findFragmentByTag(GNBMenuType.HOME.name()));
  }

  @Test
  public void studioLinkOpensTheFeedTabWithItsQuery() {
    CameraActivity camera = openCamera("soda://studio?contentid=7");
    assertEquals(GNBMenuType.FEED, menuOf(camera));
    assertNotNull(camera.getSupportFragmentManager().findFragmentByTag(GNBMenuType.FEED.name()));
    boolean query = false;
    for (Pair<?, ?> pair : gnbSchemes) {
      query |= pair.getSecond() == GNBMenuType.FEED && pair.getFirst() instanceof SchemeRouter.ExternalSchemeBase.ExternalScheme
          && "contentid=7".equals(((SchemeRouter.ExternalSchemeBase.ExternalScheme) pair.getFirst()).getSchemeType());
    }
    assertTrue("the feed menu got the link's query: " + gnbSchemes, query);
  }

  @Test
  public void galleryLinkOpensTheGalleryAlbum() {
    openCamera("soda://gallery?mediatype=video");
    Intent next = app.getNextStartedActivity();
    assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    Uri album = Uri.parse(next.getStringExtra("keyScheme"));
    assertEquals("album", album.getHost());
    assertEquals("video", album.getQueryParameter("mediatype"));
  }

  @Test
  public void vipLinkOpensTheSubscriptionPageForAnUnpaidUser() {
    CameraActivity camera = openCamera("soda://vip?vipOpen=page");
    assertNotNull(camera.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.TAG));
  }
}
