/*
 * Lays out the editor on a 411x731 dp xxhdpi screen and collects the on-screen rectangle of each
 * tab-row child, then of the skin-firm page's cancel and confirm. Each rectangle is checked
 * against the window and a 32 dp minimum, then each group is checked pairwise for overlap. Every
 * failure message carries the control's name and rectangle.
 */
package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.EPFirmFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What a user sees in the editor on a phone-sized screen: the tab row's tabs and a page's bottom_actions
 * (cancel, confirm) lie on the screen, at least 32 dp each way, apart from each other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"},
    qualifiers = "w411dp-h731dp-xxhdpi")
public class EditorControlsOnScreenTest {
  /** The view's place on the screen, checked to lie inside it and to be at least 32 dp each way. */
  private static Rect placeOnScreen(LoadedEditor loaded, View view, String name) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    // Left and top come from the window position; right and bottom are exclusive, built from the
    // view's measured size.
    Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    View screen = loaded.controller.get().getWindow().getDecorView();
    name += " at " + place;
    // isShown is false if the view or any ancestor is not visible, and the window's bounds start
    // at (0, 0), so a hidden control or one poking past any edge fails.
    assertTrue(name + " on screen", view.isShown() && new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(place));
    // At xxhdpi the density is 3, so 32 dp is 96 px: a control 90 px wide fails the next check.
    float dp = view.getResources().getDisplayMetrics().density;
    assertTrue(name + " at least 32 dp", place.width() >= 32 * dp && place.height() >= 32 * dp);
    return place;
  }

  private static void assertApart(List<Rect> places) {
    for (int i = 0; i < places.size(); i++) {
      // Only j < i is visited, so each pair is tested once; four tabs give six checks.
      // Rect.intersects is false for rectangles that only share an edge, so touching controls
      // pass.
      for (int j = 0; j < i; j++) {
        assertFalse(places.get(j) + " and " + places.get(i), Rect.intersects(places.get(j), places.get(i)));
      }
    }
  }

  @Test
  public void tabRowAndBottomActionsLieApartOnScreen() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    ViewGroup tabs = loaded.editor.requireView().findViewById(R.id.tab_menu_recycler_view);
    // The tab row is expected to hold exactly four children before their places are checked.
    assertEquals(4, tabs.getChildCount());
    List<Rect> tabPlaces = new ArrayList<>();
    for (int i = 0; i < tabs.getChildCount(); i++) {
      tabPlaces.add(placeOnScreen(loaded, tabs.getChildAt(i), "tab " + i));
    }
    assertApart(tabPlaces);

    Fragment firm = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.SKIN_FIRM.getFeature(), EPFirmFragment.class);
    LoadedEditor.idle();
    View actions = firm.requireView().findViewById(R.id.bottom_actions);
    List<Rect> actionPlaces = new ArrayList<>();
    actionPlaces.add(placeOnScreen(loaded, actions.findViewById(R.id.cancel), "cancel"));
    actionPlaces.add(placeOnScreen(loaded, actions.findViewById(R.id.confirm), "confirm"));
    assertApart(actionPlaces);
  }
}
