package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPContentMenu;
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterFragment;
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterViewModel;
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.LayerEraserFragment;
import com.linecorp.sodacam.android.ep.photo.style.EPStyleFragment;
import com.linecorp.sodacam.android.ep.photo.style.EPStyleListAdapter;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.ep.photo.tools.EPToolsFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.EditScreenRoute;
import unnamed.TakeTargetRouter;

/**
 * A shared image opens the editor with its tab list, on the tab its face count picks (tools: the plain image has no
 * face), and an editscreen link's tab= selects its tab; a tap on the filter or style tab
 * of that list opens its page. On a phone-sized window each page lies under the top bar with its controls
 * inside the window, each taking its own touch: on the filter page a filter, the strength slider, the brush (the
 * layer eraser, which Back closes) and Back, which then leaves the editor; on the style page a style, with the style slider on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorTabListTest {
  private static void tapTab(LoadedEditor loaded, EPContentMenu menu) throws Exception {
    RecyclerView tabs = loaded.editor.requireView().findViewById(R.id.tab_menu_recycler_view);
    WindowTouch.layOut(loaded.controller.get());
    WindowTouch.tap(loaded.controller.get(), tabs.findViewHolderForAdapterPosition(EPContentMenu.Companion.getTotalMenuList().indexOf(menu)).itemView);
    LoadedEditor.idle();
  }

  @Test
  public void openEditorShowsItsTabsOnTheFaceCountsTabAndALinksTab() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    RecyclerView tabs = loaded.editor.requireView().findViewById(R.id.tab_menu_recycler_view);
    assertEquals(4, tabs.getAdapter().getItemCount());
    assertEquals(EPContent.TOOLS, loaded.page.getContent());
    assertTrue(loaded.editor.getChildFragmentManager().findFragmentByTag(EPContent.TOOLS.getKeyName()) instanceof EPToolsFragment);

    TakeTargetRouter.INSTANCE.useEpTarget();
    try {
      loaded.controller.newIntent(EditScreenRoute.INSTANCE.createIntent(loaded.controller.get(),
          Uri.parse("soda://editscreen?tab=portrait"), false));
      LoadedEditor.idle();
    } finally {
      TakeTargetRouter.INSTANCE.useGalleryTarget();
    }
    assertEquals(EPContent.PORTRAIT, loaded.page.getContent());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void filterPageTakesTheTouchesOfItsFilterSliderBrushAndBack() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    tapTab(loaded, EPContentMenu.FILTER);
    EPFilterFragment filter = (EPFilterFragment) loaded.editor.getChildFragmentManager().findFragmentByTag(EPContent.FILTER.getKeyName());
    View page = filter.requireView();
    RecyclerView list = page.findViewById(R.id.edit_filter_list_view);
    View item = null;
    for (Deadline wait = Deadline.start(); wait.running() && item == null; ) {
      LoadedEditor.idle(); // the filter list loads in the background
      WindowTouch.layOut(loaded.controller.get());
      for (int j = 0; j < list.getChildCount() && item == null; j++) {
        View label = list.getChildAt(j).findViewById(R.id.label_layout);
        TextView name = label.findViewById(R.id.filter_text_view);
        if ("1044".contentEquals(name.getText())) item = label;
      }
    }
    WindowTouch.tap(loaded.controller.get(), item);
    LoadedEditor.idle();
    EPFilterViewModel model = filter.getFilterViewModel$soda();
    SodaFilterListModel picked = model.getSelectedSubject().getValue();
    assertEquals(1044, picked.getId());

    float power = model.getAdjustedPower(picked);
    loaded.drag(page, page.findViewById(R.id.seek_bar));
    assertNotEquals(power, model.getAdjustedPower(picked), 0.01f);

    WindowTouch.tap(loaded.controller.get(), page.findViewById(R.id.btn_brush));
    LoadedEditor.idle();
    assertTrue(filter.getChildFragmentManager().findFragmentByTag(LayerEraserFragment.Companion.getTAG()) instanceof LayerEraserFragment);

    Thread.sleep(450); // a user's next tap, after the 400 ms window in which the app takes one tap
    WindowTouch.tap(loaded.controller.get(), loaded.editor.requireView().findViewById(R.id.btn_back));
    LoadedEditor.idle();
    assertNull(filter.getChildFragmentManager().findFragmentByTag(LayerEraserFragment.Companion.getTAG()));
    Thread.sleep(450);
    WindowTouch.tap(loaded.controller.get(), loaded.editor.requireView().findViewById(R.id.btn_back));
    LoadedEditor.idle();
    assertTrue(loaded.controller.get().isFinishing());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void stylePageTakesATouchOnAStyleAndShowsItsSlider() throws Exception {
    LocalAppServer.start();
    LoadedEditor loaded = LoadedEditor.open();
    tapTab(loaded, EPContentMenu.STYLE);
    EPStyleFragment style = (EPStyleFragment) loaded.editor.getChildFragmentManager().findFragmentByTag(EPContent.STYLE.getKeyName());
    RecyclerView list = style.requireView().findViewById(R.id.edit_style_list_view);
    EPStyleListAdapter adapter = (EPStyleListAdapter) list.getAdapter();
    View peach = null;
    for (Deadline wait = Deadline.start(); wait.running() && peach == null; ) {
      LoadedEditor.idle(); // the served list is fetched in the background
      WindowTouch.layOut(loaded.controller.get());
      for (int j = 0; j < list.getChildCount() && peach == null; j++) {
        int position = list.getChildAdapterPosition(list.getChildAt(j));
        if (position >= 0 && "Peach".equals(adapter.getItems().get(position).getName())) peach = list.getChildAt(j);
      }
    }
    WindowTouch.tap(loaded.controller.get(), peach);
    assertEquals("Peach", adapter.getSelectedItem().getName());

    View slider = style.requireView().findViewById(R.id.seek_bar);
    View window = WindowTouch.layOut(loaded.controller.get());
    int[] at = new int[2];
    slider.getLocationInWindow(at);
    assertTrue("the slider at " + at[1], slider.getHeight() > 0 && at[1] >= 0 && at[1] + slider.getHeight() <= window.getHeight());
    assertEquals(List.of(), loaded.crashes());
  }
}
