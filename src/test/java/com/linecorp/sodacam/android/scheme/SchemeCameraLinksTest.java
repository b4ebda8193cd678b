package com.linecorp.sodacam.android.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.soda.android.R;
import com.google.android.ump.UserMessagingPlatform;
import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.PreviewCameraActivity;
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity;
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType;
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.FilterDataRepository;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.CacheReleaser;
import unnamed.FilterRepository;

/**
 * soda:// links of the camera's hosts go through SchemeActivity to the camera screen, which carries the route out
 * with its parameters: go hands its tab to the camera, home and studio open their GNB tabs, gallery opens the gallery
 * album, vip the subscription page (for this unpaid user); album, pick and edit open the gallery to pick a photo,
 * gogallery the gallery's picker at its media, eventcamera the template camera, privacyoptions the consent SDK's
 * privacy options form, open the other app's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class SchemeCameraLinksTest {
  private final List<Pair<?, ?>> gnbSchemes = new ArrayList<>();
  private ShadowApplication app;

  @Before
  public void agreedUserWithCameraAndMedia() {
    app = shadowOf(RuntimeEnvironment.getApplication());
    app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    // A back camera that opens, so no failed open keeps retrying into the next test.
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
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
    assertTrue("the camera screen opened its filter list",
        new ViewModelProvider(camera).get(com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel.class)
            .isFilterListVisible());
  }

  /** Whether the camera's fetch has stored a served filter list, read on the database's own thread. */
  private static boolean servedListStored() throws InterruptedException {
    AtomicBoolean stored = new AtomicBoolean();
    CountDownLatch read = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      stored.set(DatabaseHolder.INSTANCE.getEtagRepository().getEtagJson(1L).size() > 0);
      read.countDown();
    });
    return read.await(30, TimeUnit.SECONDS) && stored.get();
  }

  /**
   * With the camera open and the served list it fetched stored, but filter 2001 not yet downloaded, the link to the
   * served filter 2001 goes to that camera, which picks it once its download ends, without a throw. Own sandbox: the
   * API client keeps the server URL of its first use.
   */
  @Test
  @Config(instrumentedPackages = "sandbox.schemefilterlinktest")
  public void goLinkPicksItsFilter() throws Exception {
    LocalAppServer.start();
    CacheReleaser.deleteFile(FilterRepository.INSTANCE.getBaseDownloadLocalPath() + "/2001"); // not yet downloaded
    ActivityController<CameraActivity> running = Robolectric.buildActivity(CameraActivity.class).setup();
    for (Deadline wait = Deadline.start(); wait.running() && !servedListStored(); ) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("soda://go?filterid=2001"))).setup();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    running.newIntent(app.getNextStartedActivity()); // CLEAR_TOP and SINGLE_TOP: the open camera takes the link
    CameraFilterViewModel camera = new ViewModelProvider(running.get()).get(CameraFilterViewModel.class);
    for (Deadline wait = Deadline.start(); wait.running() && camera.getSelectedSodaFilterModel().getId() != 2001; ) {
      Thread.sleep(50); // the served list loads and the filter downloads on other threads
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    assertEquals(2001, camera.getSelectedSodaFilterModel().getId());
  }

  /** A link with an unknown filter id leaves the camera on its filter once the served list has loaded. */
  @Test
  @Config(instrumentedPackages = "sandbox.schemeunknownfilterlinktest")
  public void goLinkWithAnUnknownFilterLeavesTheCameraOnItsFilter() throws Exception {
    LocalAppServer.start();
    CameraFilterViewModel camera = new ViewModelProvider(openCamera("soda://go?filterid=987654")).get(CameraFilterViewModel.class);
    int own = camera.getSelectedSodaFilterModel().getId();
    for (Deadline wait = Deadline.start(); wait.running() && camera.findFilterById(2001, true) == null; ) {
      Thread.sleep(50); // the served list loads on other threads
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    assertNotNull(camera.findFilterById(2001, true));
    assertEquals(own, camera.getSelectedSodaFilterModel().getId());
  }

  /** A flagged, not preserved color-light request keeps its two flags in their own slots. */
  @Test
  public void colorLightSchemeKeepsItsFlaggedAndPreservedFlags() {
    SchemeRouter.getInstance().handleScheme("go", "colorlight=white", true, false, GNBMenuType.CAMERA);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    SchemeRouter.ActionScheme.ColorLightScheme colorLight = null;
    for (Pair<?, ?> pair : gnbSchemes) {
      if (pair.getFirst() instanceof SchemeRouter.ActionScheme.ColorLightScheme) {
        colorLight = (SchemeRouter.ActionScheme.ColorLightScheme) pair.getFirst();
      }
    }
    assertNotNull("a color-light scheme was routed: " + gnbSchemes, colorLight);
    assertTrue("flagged", colorLight.isFlagged());
    assertEquals("preserved", false, colorLight.isPreserved());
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

  @Test
  public void albumPickAndEditLinksOpenTheGalleryToPickWithTheirParams() {
    openCamera("soda://album?mediatype=video");
    Intent album = app.getNextStartedActivity();
    assertEquals(GalleryActivity.class.getName(), album.getComponent().getClassName());
    assertEquals("video", ((Uri) album.getParcelableExtra("keySchemeUri")).getQueryParameter("mediatype"));

    openCamera("soda://pick?tab=filter");
    Intent pick = app.getNextStartedActivity();
    assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
    Uri picked = Uri.parse(pick.getStringExtra("keyScheme"));
    assertEquals("pick", picked.getHost());
    assertEquals("filter", picked.getQueryParameter("tab"));

    openCamera("soda://edit?tab=filter");
    Intent edit = app.getNextStartedActivity();
    assertEquals(GalleryActivity.class.getName(), edit.getComponent().getClassName());
    assertTrue(edit.getBooleanExtra("keyFromScheme", false));
  }

  @Test
  public void goGalleryLinkOpensTheGalleryPickerAtItsMedia() {
    openCamera("soda://gogallery?mediatype=video");
    Intent next = app.getNextStartedActivity();
    assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    Uri picker = Uri.parse(next.getStringExtra("keyScheme"));
    assertEquals("pick", picker.getHost());
    assertEquals("video", picker.getQueryParameter("mediatype"));
  }

  /**
   * The link opens the template camera on its intent: it reaches its camera screen in feed-camera mode, with the
   * template strip opened on the link's template and the shutter tooltip shown.
   */
  @Test
  public void eventCameraLinkOpensTheTemplateCameraWithItsTemplate() {
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("soda://eventcamera?templateId=42&templateTitle=spring"))).setup();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    Intent next = app.getNextStartedActivity();
    assertEquals(FeedCameraActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(42L, next.getLongExtra("templateId", -1));
    assertEquals("spring", next.getStringExtra("templateTitle"));
    FeedCameraActivity feed = Robolectric.buildActivity(FeedCameraActivity.class, next).setup().get();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(42L, feed.getTemplateId());
    Fragment camera = feed.getSupportFragmentManager().findFragmentByTag(GNBMenuType.CAMERA.name());
    assertNotNull(camera.getView());
    Fragment strip = feed.getSupportFragmentManager().findFragmentByTag("ScrollContentFragment");
    assertEquals(42L, strip.requireArguments().getLong("keyDefaultId"));
    TextView tooltip = feed.findViewById(R.id.event_camera_tooltip).findViewById(R.id.tv_tooltip);
    assertEquals(feed.getString(R.string.studio_shutterbtn_tooltip), tooltip.getText().toString());
  }

  /** The preview camera link opens the preview camera with the link's filter selected. */
  @Test
  public void previewCameraLinkSelectsItsFilter() throws InterruptedException {
    // No served filter list stored and the list rebuilt, so the camera lists its bundled filters, 1002 among them (an
    // earlier test may have stored a served list that doesn't name it, which the repository keeps in memory too).
    CountDownLatch cleared = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(1L, "", new JsonObject());
      FilterDataRepository.INSTANCE.setForceRequest(true);
      cleared.countDown();
    });
    assertTrue(cleared.await(30, TimeUnit.SECONDS));
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("soda://previewcamera?filterid=1002"))).setup();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    Intent next = app.getNextStartedActivity();
    assertEquals(PreviewCameraActivity.class.getName(), next.getComponent().getClassName());
    PreviewCameraActivity preview = Robolectric.buildActivity(PreviewCameraActivity.class, next).setup().get();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(1002, new ViewModelProvider(preview).get(CameraFilterViewModel.class).getSelectedSodaFilterModel().getId());
    assertNull("the preview camera is not started again", app.getNextStartedActivity());
  }

  /** The consent SDK is a stand-in that has no form: this records that the link asked it for the privacy options. */
  @Implements(UserMessagingPlatform.class)
  public static class PrivacyFormRequests {
    static Activity shownOn;

    @Implementation
    protected static void showPrivacyOptionsForm(Activity activity, UserMessagingPlatform.OnConsentFormDismissedListener listener) {
      shownOn = activity;
    }
  }

  @Test
  @Config(shadows = PrivacyFormRequests.class, instrumentedPackages = "com.google.android.ump")
  public void privacyOptionsLinkAsksForThePrivacyOptionsForm() {
    PrivacyFormRequests.shownOn = null;
    CameraActivity camera = openCamera("soda://privacyoptions");
    assertEquals(camera, PrivacyFormRequests.shownOn);
  }

  @Test
  public void openLinkOpensTheOtherAppsLink() {
    openCamera("soda://open?url=zepeto://home");
    Intent next = app.getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, next.getAction());
    assertEquals(Uri.parse("zepeto://home"), next.getData());
  }

  /** The in-app browser link opens the page at its address, under the link's title, with the bar the link asks for. */
  @Test
  public void inAppBrowserLinkOpensThePageWithItsTitleAndBar() {
    openCamera("soda://inappbrowser?url=https%3A%2F%2Fexample.com%2Fevent&title=Summer&navibar=true");
    Intent next = app.getNextStartedActivity();
    assertEquals(com.linecorp.sodacam.android.webview.WebViewActivity.class.getName(), next.getComponent().getClassName());
    Uri page = Uri.parse(next.getStringExtra("intent_url"));
    assertEquals("example.com", page.getHost());
    assertEquals("/event", page.getPath());
    assertEquals("true", page.getQueryParameter("navibar"));
    assertEquals("Summer", next.getStringExtra("intent_title"));
  }

  /** The in-app browser route's own intent opens the link's url alone, without the title and bar that follow it. */
  @Test
  public void inAppBrowserHandlerOpensOnlyTheLinksUrl() {
    Intent page = unnamed.InAppBrowserSchemeHandler.INSTANCE.createIntent(RuntimeEnvironment.getApplication(),
        Uri.parse("soda://inappbrowser?url=https%3A%2F%2Fexample.com%2Fevent&title=Summer&navibar=true"), false);
    assertEquals("https://example.com/event", page.getStringExtra("intent_url"));
  }
}
