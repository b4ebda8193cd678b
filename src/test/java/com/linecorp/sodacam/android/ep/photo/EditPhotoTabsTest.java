/*
 * Opens the editor from a shared PNG at the start of each test and keeps the EditPhoto fragment
 * and its page view model in fields. Content is switched through selectContent on that view model.
 * After each change the main looper idles for a fixed time, except for the filter list, which
 * loads in the background and is polled against a deadline.
 */
package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterFragment;
import com.linecorp.sodacam.android.ep.photo.tools.EPToolsFragment;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Choosing a tab of the open editor shows that tab's page in the editor: the filter tab its filter page (its
 * filter selection once the list has loaded; its brush, touched, opens the layer eraser: EditorTabListTest), the tools
 * tab its tools page, where a tap on a tool or a link naming one selects that tool. (The style page, whose set-up calls
 * the Kuru engine's native config at once, is EPStyleTabTest's.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTabsTest {
  /**
   * Set by openEditor; each test calls it first, since JUnit makes a new instance for each test.
   */
  private EditPhotoFragment editor;
  private EPPageViewModel page;

  private void openEditor() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    File png = new File(app.getCacheDir(), "tabs.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    editor = (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
    // Scoped to the editor fragment, so this is the same instance any lookup with the editor as
    // owner gets.
    page = new ViewModelProvider(editor).get(EPPageViewModel.class);
  }

  @Test
  public void eachTabShowsItsPage() throws Exception {
    openEditor();
    page.selectContent(EPContent.FILTER);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    // Pages are added under their content's key name, which is how each one is found.
    Fragment filter = editor.getChildFragmentManager().findFragmentByTag(EPContent.FILTER.getKeyName());
    assertTrue(filter instanceof EPFilterFragment);
    // Once the filter list has loaded (in the background), its selection replaces the downloading view.
    View selection = filter.requireActivity().findViewById(R.id.filter_select_group);
    // Sleeping gives the background load real time to progress, idling applies what it posts, and
    // the deadline keeps a stuck load from hanging the run.
    for (Deadline wait = Deadline.start(); wait.running() && selection.getVisibility() != View.VISIBLE; ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    assertEquals(View.VISIBLE, selection.getVisibility());
    // The downloading view must be gone once the selection shows, not just covered by it.
    assertEquals(View.GONE, filter.requireActivity().findViewById(R.id.filter_downloading_view).getVisibility());

    page.selectContent(EPContent.TOOLS);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    assertTrue(editor.getChildFragmentManager().findFragmentByTag(EPContent.TOOLS.getKeyName()) instanceof EPToolsFragment);
  }

  @Test
  public void toolsPageSelectsTheToolThatATapOrALinkNames() throws Exception {
    openEditor();
    page.selectContent(EPContent.TOOLS);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    EPToolsFragment tools = (EPToolsFragment) editor.getChildFragmentManager().findFragmentByTag(EPContent.TOOLS.getKeyName());

    RecyclerView list = tools.requireView().findViewById(R.id.list_feature);
    // A detached RecyclerView has no size in tests; measuring it at exactly 1000x200 and laying it
    // out makes it bind rows, so position 0 has a holder.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 200);
    // The first feature row is clicked, and the assertion below expects it to select CROP.
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    assertEquals(EPToolsFeature.CROP, page.getFeature());

    // The scheme is handed straight to processScheme; tab=dslr names the tool.
    tools.processScheme("soda://editscreen?tab=dslr");
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    // The link replaces the selection the tap made before.
    assertEquals(EPToolsFeature.DSLR, page.getFeature());
  }
}
