/*
 * Drives FilterManagementActivity against the local app server. Rows are found by view type
 * through positionsOf, and holderAt lays the list out so that a holder exists before its heart
 * area is clicked. The first test taps hearts, drags through the ItemTouchHelper callback read by
 * reflection, and checks both the favourites store and the Favorite rows. The second test checks
 * that the store's listener sees the state after each insert and each delete.
 */
package com.linecorp.sodacam.android.filter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementViewType;
import com.linecorp.sodacam.android.filter.db.FilterFavoriteDB;
import com.linecorp.sodacam.android.filter.db.FilterFavoriteDBManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.linecorp.sodacam.android.appserver.LocalAppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Filter management: the heart on a filter row adds it to the favourites (which then head the list), dragging one
 * favourite onto another swaps their order in the favourites store, and a second tap on the heart removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterManagementActivityTest {
  /**
   * findViewHolderForAdapterPosition finds only laid-out rows, so the list is scrolled to the
   * position, then measured and laid out at 1080×1920; a row still outside that area gives null.
   */
  private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
    list.scrollToPosition(position);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return list.findViewHolderForAdapterPosition(position);
  }

  private static List<Integer> positionsOf(RecyclerView list, FilterManagementViewType type) {
    List<Integer> positions = new ArrayList<>();
    // Matches when the adapter's view type equals the enum's ordinal.
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      if (list.getAdapter().getItemViewType(i) == type.ordinal()) positions.add(i);
    }
    return positions;
  }

  @Test
  public void favouriteReorderAndRemove() throws Exception {
    LocalAppServer.start(); // the app's servers are the local replacement
    FilterManagementActivity activity = Robolectric.buildActivity(FilterManagementActivity.class).setup().get();
    RecyclerView list = activity.findViewById(R.id.filter_recycler_view);
    FilterFavoriteDB favourites = FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB();
    assertEquals(0, favourites.getDataCount());
    assertTrue(positionsOf(list, FilterManagementViewType.Favorite).isEmpty());

    List<Integer> filterRows = positionsOf(list, FilterManagementViewType.Filter);
    holderAt(list, filterRows.get(0)).itemView.findViewById(R.id.favorite_click_area).performClick();
    // Positions are recomputed after each tap because a new favourite adds a Favorite row above
    // the filters; get(1) picks a second filter, since tapping the first again would remove it.
    filterRows = positionsOf(list, FilterManagementViewType.Filter);
    holderAt(list, filterRows.get(1)).itemView.findViewById(R.id.favorite_click_area).performClick();
    ShadowLooper.idleMainLooper();

    List<Integer> stored = favourites.getAllData();
    assertEquals(2, stored.size());
    List<Integer> favouriteRows = positionsOf(list, FilterManagementViewType.Favorite);
    assertEquals(2, favouriteRows.size());

    // Drag the first favourite onto the second, as the item touch helper does.
    ItemTouchHelper helper = null;
    // ItemTouchHelper attaches itself to the list as an item decoration, so it is found among the
    // decorations.
    for (int i = 0; i < list.getItemDecorationCount(); i++) {
      if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
    }
    // mCallback is private in ItemTouchHelper; reading it by reflection lets the test call onMove
    // directly, as a drag would.
    Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
    callbackField.setAccessible(true);
    ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helper);
    RecyclerView.ViewHolder first = holderAt(list, favouriteRows.get(0));
    RecyclerView.ViewHolder second = holderAt(list, favouriteRows.get(1));
    assertTrue(callback.onMove(list, first, second));
    // onMove must swap the two stored ids in the favourites store, not only the rows on screen.
    assertEquals(Arrays.asList(stored.get(1), stored.get(0)), favourites.getAllData());

    // A second tap on the heart of the first filter row (the first favourite) removes it.
    filterRows = positionsOf(list, FilterManagementViewType.Filter);
    holderAt(list, filterRows.get(0)).itemView.findViewById(R.id.favorite_click_area).performClick();
    assertEquals(1, favourites.getDataCount());
    assertEquals(1, positionsOf(list, FilterManagementViewType.Favorite).size());
  }

  @Test
  public void listenersSeeTheChangedFavourite() throws Exception {
    LocalAppServer.start();
    Robolectric.buildActivity(FilterManagementActivity.class).setup();
    FilterFavoriteDB favourites = FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB();
    List<Boolean> seen = new ArrayList<>();
    // The listener records hasId(7) on each call, so seen holds the store's state after the insert
    // and then after the delete.
    favourites.setListener(() -> seen.add(favourites.hasId(7)));
    favourites.insert(7);
    favourites.delete(7);
    assertEquals(Arrays.asList(true, false), seen);
  }
}
