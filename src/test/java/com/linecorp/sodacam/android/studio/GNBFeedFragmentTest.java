/*
 * Starts the local app server, adds a GNBFeedFragment to a FragmentActivity and polls until its
 * child fragment manager holds a StudioFragment, which each test then inspects. The first test
 * reads the studio's StudioModelProvider for the default category, a category title, a category's
 * templates and a recorded like. The second detaches and reattaches the studio, then expects a 40
 * px top cutout sent through ScreenInsets to become the new view's top padding. The third opens
 * the feed as the SUB_CAMERA_FEED sub menu and expects its close button to finish the activity.
 */
package com.linecorp.sodacam.android.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import androidx.fragment.app.FragmentActivity;
import com.linecorp.sodacam.android.Deadline;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType;
import com.linecorp.sodacam.android.studio.data.Template;
import com.linecorp.sodacam.android.studio.list.StudioFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import unnamed.ScreenInsets;
import unnamed.StudioModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The feed tab loads the studio's categories and templates from the app server and then shows the studio list, with
 * the default category and its templates at hand for the lists. Opened as a sub menu, its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GNBFeedFragmentTest {
  /**
   * Looks only at the feed's direct children and returns null until the studio is added, which is
   * what shownFeed polls on.
   */
  private static StudioFragment studio(GNBFeedFragment feed) {
    for (androidx.fragment.app.Fragment child : feed.getChildFragmentManager().getFragments()) {
      if (child instanceof StudioFragment) return (StudioFragment) child;
    }
    return null;
  }

  private static GNBFeedFragment shownFeed() throws Exception {
    return shownFeed(new GNBFeedFragment());
  }

  /**
   * The server starts before the activity so the feed's first load can reach it. The loop
   * alternates a real sleep, for work off the main thread, with 50 ms of main-looper time, until
   * the studio appears or the Deadline ends.
   */
  private static GNBFeedFragment shownFeed(GNBFeedFragment feed) throws Exception {
    LocalAppServer.start();
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
    for (Deadline wait = Deadline.start(); wait.running() && studio(feed) == null; ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    assertNotNull(studio(feed));
    return feed;
  }

  @Test
  public void feedLoadsCategoriesAndShowsTheStudio() throws Exception {
    GNBFeedFragment feed = shownFeed();
    StudioModelProvider lists = studio(feed).studioModelProvider; // what the feed's lists read
    // Category 7, template category 401 and these titles are the values the local app server
    // serves for the studio.
    assertEquals(7L, lists.defaultCategoryId());
    assertEquals("Popular", lists.findCategory(7L).getTitle());
    Pair<List<Template>, ?> templates = lists.findTemplateWithCategory(401L);
    assertEquals("Sunny day", templates.getFirst().get(0).getTitle());
    // addLike is checked by its effect on getListItemOption, which must then contain the id 401.
    lists.addLike(401L);
    assertTrue(lists.getListItemOption().contains(401L));
  }

  @Test
  public void aRecreatedStudioViewStillFollowsTheTopInset() throws Exception {
    GNBFeedFragment feed = shownFeed();
    StudioFragment studio = studio(feed);
    // Detaching and attaching recreates the studio's view while keeping the fragment, so the
    // padding check below runs on a view created after the first one.
    feed.getChildFragmentManager().beginTransaction().detach(studio).commitNow();
    feed.getChildFragmentManager().beginTransaction().attach(studio).commitNow();
    ScreenInsets.dispatchInsets(new WindowInsets.Builder()
        .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, null, null, null)).build());
    ShadowLooper.idleMainLooper();
    assertEquals(40, studio.requireView().getPaddingTop());
  }

  @Test
  public void subMenuCloseButtonClosesTheScreen() throws Exception {
    // The companion factory sets the menu type; the test expects this sub menu's close button to
    // finish the activity.
    GNBFeedFragment feed = shownFeed(GNBFeedFragment.Companion.newInstance(GNBMenuType.SUB_CAMERA_FEED));
    studio(feed).requireView().findViewById(R.id.close_btn).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(feed.requireActivity().isFinishing());
  }
}
