package com.linecorp.sodacam.android.camera.eventcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel;
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel;
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContent;
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus;
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomViewModel;
import com.linecorp.sodacam.android.scheme.SchemeActivity;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.style.model.SodaStickerContentType;
import com.linecorp.sodacam.android.studio.GNBFeedFragment;
import com.linecorp.sodacam.android.studio.data.Template;
import com.linecorp.sodacam.android.studio.list.StudioTemplateListFragment;
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter;
import com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder;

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
import unnamed.TemplateItem;
import unnamed.TemplateNavigator;

/**
 * A template tapped in the feed's Popular list opens the template camera with that list as its strip;
 * the strip keeps the template (a plain, non-link template), readies the style its link names from the served
 * list and package, and applies it. The template can be used on a gallery photo, so its edit button (the feed
 * camera's side button) shows. Once the style is applied the bottom layout lays out the slider row again, keeping its
 * right side free for the edit button (65 dp), as for the wide-angle button; one such event refreshes it once. When
 * the strip moves on to a template without a link (402), the camera leaves 401's event and its style is no longer
 * selected. A sandbox of its own: the app's API
 * client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.feedcamerasidebuttontest")
public class FeedCameraSideButtonTest {
  private static StudioTemplateListFragment popular(Fragment parent) {
    for (Fragment child : parent.getChildFragmentManager().getFragments()) {
      if (child instanceof StudioTemplateListFragment && child.getView() != null) return (StudioTemplateListFragment) child;
      StudioTemplateListFragment inner = popular(child);
      if (inner != null) return inner;
    }
    return null;
  }

  private static void idle() throws InterruptedException {
    Thread.sleep(50);
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
  }

  @Test
  public void aTemplateTappedInTheFeedOpensTheTemplateCameraWithItsStyleApplied() throws Exception {
    LocalAppServer.start();
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    GNBFeedFragment feedTab = new GNBFeedFragment();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feedTab).commitNow();
    RecyclerView list = null;
    for (Deadline wait = Deadline.start(); wait.running() && (list == null || list.getAdapter() == null
        || ((StudioTemplatesAdapter) list.getAdapter()).collectTemplates().size() < 3); ) {
      idle();
      list = popular(feedTab) == null ? null : popular(feedTab).requireView().findViewById(R.id.contents_recycler_view);
    }
    assertNotNull(list);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    StudioTemplatesAdapter adapter = (StudioTemplatesAdapter) list.getAdapter();
    int sunny = -1;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItem(i) instanceof TemplateItem && ((TemplateItem) adapter.getItem(i)).getTemplate().getId() == 401L) sunny = i;
    }
    ((StudioTemplateViewHolder) list.findViewHolderForAdapterPosition(sunny)).getThumbnail().performClick();
    ShadowLooper.idleMainLooper();

    FeedCameraActivity feed = null;
    for (Intent next = app.getNextStartedActivity(); next != null && feed == null; next = app.getNextStartedActivity()) {
      if (FeedCameraActivity.class.getName().equals(next.getComponent().getClassName())) {
        feed = Robolectric.buildActivity(FeedCameraActivity.class, next).setup().get();
      } else {
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
      }
    }
    assertNotNull("the template's link opens the template camera", feed);
    ScrollContentViewModel strip = new ViewModelProvider(feed).get(ScrollContentViewModel.class);
    StyleViewModel styles = new ViewModelProvider(feed).get(StyleViewModel.class);
    for (Deadline wait = Deadline.start(); wait.running() && (strip.getContentStatus() != ScrollContentStatus.READY
        || styles.getCurrentStyleItem().getStyleId() != 7001L); ) {
      idle();
    }
    // The strip keeps the tapped template and readies it: the style its link names (7001) is downloaded from the
    // served package and applied to the camera.
    assertEquals(401L, strip.getContentId());
    assertEquals(ScrollContentStatus.READY, strip.getContentStatus());
    assertEquals(7001L, styles.getCurrentStyleItem().getStyleId());
    assertEquals(SodaStickerContentType.SODA_STYLE, styles.getCurrentStyleItem().getSodaContentType());
    // The template can be used on a gallery photo: its edit button, the feed camera's side button, shows.
    assertEquals(View.VISIBLE, feed.findViewById(R.id.event_camera_gallery_button).getVisibility());
    assertTrue(new ViewModelProvider(feed).get(CameraBottomViewModel.class).isSideButtonVisible());
    // The applied style has a slider: the bottom layout refreshes, and the slider row shows with its right side
    // left free for the side button (65 dp).
    idle();
    View sliderRow = feed.findViewById(R.id.seek_bar_group);
    assertEquals(View.VISIBLE, sliderRow.getVisibility());
    assertEquals(DensityUtils.INSTANCE.dp(19f), ((ViewGroup.MarginLayoutParams) sliderRow.getLayoutParams()).leftMargin);
    assertEquals(DensityUtils.INSTANCE.dp(65f), ((ViewGroup.MarginLayoutParams) sliderRow.getLayoutParams()).rightMargin);
    // One style-applied event refreshes the bottom layout once: the slider row's visibility is set once.
    java.util.List<Object> rows = new java.util.ArrayList<>();
    io.reactivex.disposables.Disposable rowWatch = new ViewModelProvider(feed).get(CameraSeekBarViewModel.class)
        .getVisibilityObservable().skip(1).subscribe(rows::add);
    new ViewModelProvider(feed).get(CameraEventViewModel.class).onEventStyleApplied();
    rowWatch.dispose();
    assertEquals(1, rows.size());

    // The user taps the strip's next template, 402, which has no link: the camera leaves 401's event, so 401's
    // style is no longer the selected one.
    RecyclerView stripList = feed.getSupportFragmentManager().findFragmentByTag("ScrollContentFragment")
        .requireView().findViewById(R.id.recycler_view);
    java.util.List<ScrollContent> items = strip.getItemsLiveData().getValue();
    int night = -1;
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getId() == 402L) night = i;
    }
    stripList.findViewHolderForAdapterPosition(night).itemView.performClick();
    for (Deadline wait = Deadline.start(); wait.running() && strip.getContentId() != 402L; ) {
      idle();
    }
    idle();
    assertEquals(402L, strip.getContentId());
    assertTrue(styles.getCurrentStyleItem().isEmptyItem());
  }

  /**
   * The template's link opened on a cold start, before the feed was ever shown (no list has handed the camera
   * its strip), opens the template camera on template 401 as the feed does: the strip readies it and applies the style
   * its link names.
   */
  @Test
  public void theTemplatesLinkOnAColdStartOpensTheTemplateCameraWithIt() throws Exception {
    LocalAppServer.start();
    new java.io.File(TemplateNavigator.INSTANCE.getTemplateJsonPath()).delete(); // no feed list handed over yet
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
        Uri.parse("soda://eventcamera?templateId=401&categoryId=7&styleId=7001"))).setup();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    FeedCameraActivity feed = Robolectric.buildActivity(FeedCameraActivity.class, app.getNextStartedActivity()).setup().get();
    ScrollContentViewModel strip = new ViewModelProvider(feed).get(ScrollContentViewModel.class);
    StyleViewModel styles = new ViewModelProvider(feed).get(StyleViewModel.class);
    for (Deadline wait = Deadline.start(); wait.running() && (strip.getContentStatus() != ScrollContentStatus.READY
        || styles.getCurrentStyleItem().getStyleId() != 7001L); ) {
      idle();
    }
    assertEquals(401L, strip.getContentId());
    assertEquals(ScrollContentStatus.READY, strip.getContentStatus());
    assertEquals(7001L, styles.getCurrentStyleItem().getStyleId());
  }

  /**
   * The feed camera opened on template 401 with Popular's templates as its strip (TemplateNavigator, as
   * the feed opens it), laid out as a phone: a touch through the window on the strip's next template, 402, picks it.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void aTouchOnAnotherTemplateOfTheStripPicksIt() throws Exception {
    LocalAppServer.start();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
    Template sunny = new Template();
    sunny.setId(401L);
    sunny.setTitle("Sunny day");
    sunny.setLink("soda://eventcamera?templateId=401&categoryId=7&styleId=7001");
    Template night = new Template();
    night.setId(402L);
    night.setTitle("Night out");
    FeedCameraActivity feed = Robolectric.buildActivity(FeedCameraActivity.class, TemplateNavigator.INSTANCE.templateIntent(
        RuntimeEnvironment.getApplication(), sunny, java.util.Arrays.asList(sunny, night), 7L, 0L, EventEnterType.LIST)).setup().get();
    ScrollContentViewModel strip = new ViewModelProvider(feed).get(ScrollContentViewModel.class);
    for (Deadline wait = Deadline.start(); wait.running() && strip.getContentStatus() != ScrollContentStatus.READY; ) {
      idle();
    }
    assertEquals(401L, strip.getContentId());
    RecyclerView stripList = feed.getSupportFragmentManager().findFragmentByTag("ScrollContentFragment")
        .requireView().findViewById(R.id.recycler_view);
    WindowTouch.layOut(feed);
    // The strip: an empty end item, 401, 402, an empty end item.
    WindowTouch.tap(feed, stripList.findViewHolderForAdapterPosition(2).itemView);
    for (Deadline wait = Deadline.start(); wait.running() && strip.getContentId() != 402L; ) {
      idle();
    }
    assertEquals(402L, strip.getContentId());
  }
}
