/*
 * Starts StudioActivity against the local app server from an intent with no last visible category,
 * an empty scheme and an empty template id map. It then waits until the nested
 * StudioTemplateListFragment's adapter holds three templates. The first test checks the second
 * template's title and that the loading and network-failure views are gone. The second lays out
 * the window and taps the like text of the first on-screen StudioTemplateViewHolder through
 * WindowTouch. That tap must flip the template's state in StudioCacheManager's like map, open no
 * StudioTemplatePagerFragment and show on the card after another layout.
 */
package com.linecorp.sodacam.android.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.studio.data.Template;
import com.linecorp.sodacam.android.studio.list.StudioTemplateListFragment;
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter;
import com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder;
import com.linecorp.sodacam.android.studio.template.StudioTemplatePagerFragment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The studio screen, started from its own intent, loads the studio and lists the default category's templates. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: it starts the studio with nothing loaded yet, as a new process does (in the shared sandbox
// the feed's lists, loaded by earlier tests, are kept)
@Config(instrumentedPackages = "sandbox.studioactivitytest")
public class StudioActivityTest {
  /**
   * Depth-first search through nested child managers. A list fragment counts only once its view
   * exists, because adapter() reads the recycler view from that view.
   */
  private static StudioTemplateListFragment list(FragmentManager manager) {
    for (Fragment child : manager.getFragments()) {
      if (child instanceof StudioTemplateListFragment && child.getView() != null) return (StudioTemplateListFragment) child;
      StudioTemplateListFragment inner = list(child.getChildFragmentManager());
      if (inner != null) return inner;
    }
    return null;
  }

  /**
   * Returns null for a missing list, so the wait loop can call adapter(list(manager)) before the
   * list has been added.
   */
  private static StudioTemplatesAdapter adapter(StudioTemplateListFragment list) {
    if (list == null) return null;
    return (StudioTemplatesAdapter) ((RecyclerView) list.requireView().findViewById(R.id.contents_recycler_view)).getAdapter();
  }

  @Test
  public void startedFromItsIntentItListsTheTemplates() throws Exception {
    LocalAppServer.start();
    // A category of -1 and an empty id map give no remembered position, so the activity opens on
    // the default category.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudioActivity.class)
        .putExtra("keyLastVisibleCategoryId", -1L)
        .putExtra("keyScheme", "")
        .putExtra("keyLastVisibleTemplateIdMap", new HashMap<Long, Long>());
    StudioActivity activity = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
    FragmentManager manager = activity.getSupportFragmentManager();
    // Each round sleeps for background work and runs 50 ms of main-looper time. The loop stops
    // once the adapter holds 3 templates or the Deadline expires; a timed-out wait fails the
    // assertions after it.
    for (Deadline wait = Deadline.start(); wait.running() && (adapter(list(manager)) == null || adapter(list(manager)).collectTemplates().size() != 3); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    StudioTemplatesAdapter templates = adapter(list(manager));
    assertNotNull(templates);
    assertEquals(3, templates.collectTemplates().size());
    assertEquals("Night out", templates.collectTemplates().get(1).getTitle());
    assertEquals(View.GONE, activity.findViewById(R.id.img_studio_sync_loading).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.layout_network_fail).getVisibility());
  }

  /**
   * Uses the same depth-first walk as list(), but for any fragment class and without requiring a
   * view, so a pager fragment added at any depth is found.
   */
  private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
    for (Fragment child : manager.getFragments()) {
      if (type.isInstance(child)) return type.cast(child);
      T inner = find(child.getChildFragmentManager(), type);
      if (inner != null) return inner;
    }
    return null;
  }

  /**
   * A touch on a template card's like, at its place on the laid-out screen, likes it and opens nothing;
   * the card shows it at once.
   */
  @Test
  // and a sandbox apart from the test above, which starts the studio with nothing loaded yet
  @Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "sandbox.studioactivitytest.like")
  public void aCardsLikeTakesItsTouch() throws Exception {
    LocalAppServer.start();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudioActivity.class)
        .putExtra("keyLastVisibleCategoryId", -1L)
        .putExtra("keyScheme", "")
        .putExtra("keyLastVisibleTemplateIdMap", new HashMap<Long, Long>());
    StudioActivity activity = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
    FragmentManager manager = activity.getSupportFragmentManager();
    for (Deadline wait = Deadline.start(); wait.running() && (adapter(list(manager)) == null || adapter(list(manager)).collectTemplates().size() != 3); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    RecyclerView cards = list(manager).requireView().findViewById(R.id.contents_recycler_view);
    // Laying out gives the cards real screen positions, which WindowTouch.tap needs to hit the
    // like text.
    WindowTouch.layOut(activity);
    StudioTemplateViewHolder card = null;
    // Takes the first on-screen child whose holder is a template card and skips holders of any
    // other type.
    for (int i = 0; card == null && i < cards.getChildCount(); i++) {
      RecyclerView.ViewHolder holder = cards.getChildViewHolder(cards.getChildAt(i));
      if (holder instanceof StudioTemplateViewHolder) card = (StudioTemplateViewHolder) holder;
    }
    assertNotNull("a template card on the screen", card);
    // The liked state is read before the tap, so the expected state afterwards is its negation
    // whatever the server sent.
    Template template = ((unnamed.TemplateItem) adapter(list(manager)).getItem(card.getBindingAdapterPosition())).getTemplate();
    boolean liked = template.isLiked();

    int position = card.getBindingAdapterPosition();
    // The tap goes through the window's touch dispatch at the like text's place, so it also checks
    // that the card's own click does not take the touch and open the template page.
    WindowTouch.tap(activity, card.itemView.findViewById(R.id.like_text));
    assertEquals(!liked, StudioCacheManager.INSTANCE.getLikeMap().get(template.getId()));
    assertNull("no template page opens", find(manager, StudioTemplatePagerFragment.class));
    // The position saved before the tap finds the card again after this layout pass, and its like
    // text must already be selected to match the new state.
    WindowTouch.layOut(activity); // the card shows the like at once
    assertEquals(!liked, cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.like_text).isSelected());
  }
}
