package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPContentMenu;
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterFragment;
import com.linecorp.sodacam.android.ep.photo.style.EPStyleFragment;
import com.linecorp.sodacam.android.ep.photo.tools.EPToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.EditScreenRoute;
import unnamed.TakeTargetRouter;

/**
 * A shared image opens the editor with its tab list, on the tab its face count picks (tools: the plain image has no
 * face), and an editscreen link's tab= selects its tab (job 30); a tap on the filter (job 31) or style tab (job 35)
 * of that list opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorTabListTest {
  private static void tapTab(LoadedEditor loaded, EPContentMenu menu) throws Exception {
    RecyclerView tabs = loaded.editor.requireView().findViewById(R.id.tab_menu_recycler_view);
    tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    tabs.layout(0, 0, 1080, 200);
    tabs.findViewHolderForAdapterPosition(EPContentMenu.Companion.getTotalMenuList().indexOf(menu)).itemView.performClick();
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
  public void filterTabOfTheListOpensTheFilterPage() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    tapTab(loaded, EPContentMenu.FILTER);
    assertTrue(loaded.editor.getChildFragmentManager().findFragmentByTag(EPContent.FILTER.getKeyName()) instanceof EPFilterFragment);
  }

  @Test
  public void styleTabOfTheListOpensTheStylePage() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    tapTab(loaded, EPContentMenu.STYLE);
    assertTrue(loaded.editor.getChildFragmentManager().findFragmentByTag(EPContent.STYLE.getKeyName()) instanceof EPStyleFragment);
  }
}
