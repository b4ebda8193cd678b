/*
 * Drives the feed fragment against the local app server and checks the Popular page's template
 * list. Each test starts the server, attaches a GNBFeedFragment to a bare FragmentActivity, then
 * polls until the recursive child-fragment search finds a list fragment showing three templates.
 * It pumps the main looper between sleeps because the fetch answers asynchronously. The first test
 * checks the listing and the error layout; the other two lay out the RecyclerView, find a template
 * by id among the adapter items and click its thumbnail. They then check the template strip file
 * that was written, or the camera activity that was started and its arguments.
 */
package com.linecorp.sodacam.android.studio.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity;
import com.linecorp.sodacam.android.studio.GNBFeedFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The feed's Popular page fetches its category page from the app server and lists its templates. */
@RunWith(RobolectricTestRunner.class)
public class StudioPopularListTest {
  /**
   * Depth-first search through child fragment managers that returns the first
   * StudioTemplateListFragment already having a view, so a fragment that is added but not yet
   * created is skipped and the polling loop simply tries again; returns null when none is found at
   * any depth.
   */
  private static StudioTemplateListFragment popular(Fragment parent) {
    for (Fragment child : parent.getChildFragmentManager().getFragments()) {
      if (child instanceof StudioTemplateListFragment && child.getView() != null) return (StudioTemplateListFragment) child;
      StudioTemplateListFragment inner = popular(child);
      if (inner != null) return inner;
    }
    return null;
  }

  /**
   * Counts the templates the list shows, or -1 when the fragment or its adapter isn't there yet;
   * -1 never equals 3, so the polling loops keep waiting instead of throwing on a null.
   */
  private static int listed(StudioTemplateListFragment list) {
    if (list == null) return -1;
    RecyclerView.Adapter<?> adapter = ((RecyclerView) list.requireView().findViewById(R.id.contents_recycler_view)).getAdapter();
    return adapter == null ? -1 : ((StudioTemplatesAdapter) adapter).collectTemplates().size();
  }

  @Test
  public void popularListsItsTemplates() throws Exception {
    LocalAppServer.start();
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    GNBFeedFragment feed = new GNBFeedFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
    // Polls until three templates are listed or the Deadline stops running: the sleep lets the
    // background fetch progress and idling the main looper delivers its result to the UI, and a
    // timeout shows up in the assertions below.
    for (Deadline wait = Deadline.start(); wait.running() && listed(popular(feed)) != 3; ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    StudioTemplateListFragment list = popular(feed);
    assertNotNull(list);
    assertEquals(3, listed(list));
    // Index 1 is the second template the adapter collects, so this also checks the order in which
    // the served page lists them.
    assertEquals("Night out", ((StudioTemplatesAdapter) ((RecyclerView) list.requireView()
        .findViewById(R.id.contents_recycler_view)).getAdapter()).collectTemplates().get(1).getTitle());
    // The network-failure layout must stay hidden once the fetch has succeeded.
    assertEquals(View.GONE, list.requireView().findViewById(R.id.layout_network_fail).getVisibility());
  }

  @Test
  public void aTemplateTappedInPopularKeepsPopularAsTheFeedCamerasStrip() throws Exception {
    LocalAppServer.start();
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    GNBFeedFragment feed = new GNBFeedFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
    for (Deadline wait = Deadline.start(); wait.running() && listed(popular(feed)) != 3; ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    RecyclerView list = popular(feed).requireView().findViewById(R.id.contents_recycler_view);
    // An explicit measure and layout at 1080x1920 makes the RecyclerView bind its view holders;
    // without it findViewHolderForAdapterPosition returns null and the cast-and-click below
    // throws.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    StudioTemplatesAdapter adapter = (StudioTemplatesAdapter) list.getAdapter();
    // Adapter items are not all TemplateItem, so the position of template 401 is searched for
    // rather than assumed; it stays -1 if that template isn't listed.
    int sunny = -1;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItem(i) instanceof unnamed.TemplateItem
          && ((unnamed.TemplateItem) adapter.getItem(i)).getTemplate().getId() == 401L) sunny = i;
    }
    ((com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder)
        list.findViewHolderForAdapterPosition(sunny)).getThumbnail().performClick();
    ShadowLooper.idleMainLooper();

    // The tap writes the strip's templates as JSON at the navigator's path; reading the whole file
    // back and finding both titles shows the Popular templates became the strip.
    String strip = new String(java.nio.file.Files.readAllBytes(
        new java.io.File(unnamed.TemplateNavigator.INSTANCE.getTemplateJsonPath()).toPath()), "UTF-8");
    assertEquals(true, strip.contains("Sunny day") && strip.contains("Night out"));
  }

  /**
   * A template with no link (Night out, 402), tapped in Popular, opens the template camera with that template,
   * Popular as its strip (as 401's link opens it), rather than a browser on its empty link.
   */
  @Test
  public void aTemplateWithNoLinkTappedInPopularOpensTheTemplateCameraWithIt() throws Exception {
    LocalAppServer.start();
    // The shadow application grants the camera permission and records started activities instead
    // of launching them; the agreement and new-user subscription flags are set before the feed is
    // built.
    org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    app.grantPermissions(android.Manifest.permission.CAMERA);
    unnamed.AppPreferences.getInstance().setAgreement(true);
    unnamed.AppPreferences.getInstance().markSubscriptionNewUserShown();
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    GNBFeedFragment feed = new GNBFeedFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
    for (Deadline wait = Deadline.start(); wait.running() && listed(popular(feed)) != 3; ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    RecyclerView list = popular(feed).requireView().findViewById(R.id.contents_recycler_view);
    StudioTemplatesAdapter adapter = (StudioTemplatesAdapter) list.getAdapter();
    int night = -1;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItem(i) instanceof unnamed.TemplateItem
          && ((unnamed.TemplateItem) adapter.getItem(i)).getTemplate().getId() == 402L) night = i;
    }
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    // A scroll only takes effect at the next layout pass, so the second measure and layout bind
    // the holder for 402 even if it lies outside the first screenful.
    list.scrollToPosition(night); // the user scrolls down to it
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    ((com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder)
        list.findViewHolderForAdapterPosition(night)).getThumbnail().performClick();
    ShadowLooper.idleMainLooper();

    // The recorded intent is turned into a real FeedCameraActivity; idling one second lets it read
    // its extras and add its strip fragment before the template ids are checked.
    android.content.Intent next = app.getNextStartedActivity();
    assertEquals(FeedCameraActivity.class.getName(), next.getComponent().getClassName());
    FeedCameraActivity camera = Robolectric.buildActivity(FeedCameraActivity.class, next).setup().get();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(402L, camera.getTemplateId());
    // The feed camera's template strip, opened on the tapped template.
    assertEquals(402L, camera.getSupportFragmentManager().findFragmentByTag("ScrollContentFragment").requireArguments()
        .getLong("keyDefaultId"));
  }
}
