package com.linecorp.sodacam.android.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity;
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel;
import com.linecorp.sodacam.android.studio.data.TemplateList;
import com.linecorp.sodacam.android.studio.search.StudioTemplateSearchActivity;
import com.linecorp.sodacam.android.studio.search.viewmodel.StudioTemplateSearchViewModel;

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

import unnamed.TemplateFileLocator;

/** Template search: the view model asks the app server, keeps the next cursor and registers the templates. */
@RunWith(RobolectricTestRunner.class)
public class StudioTemplateSearchTest {
  @Test
  public void searchReturnsTheServersTemplatesAndMovesTheCursor() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    StudioTemplateSearchViewModel viewModel = new StudioTemplateSearchViewModel();
    TemplateList result = viewModel.search(0, 50, "cat").blockingGet();
    assertEquals(2, result.getTemplates().size());
    assertEquals("Cat ears", result.getTemplates().get(0).getTitle());
    assertEquals(2, viewModel.getCursor());
    assertEquals("Cat film", TemplateFileLocator.INSTANCE.getTemplate(302L).getTitle());
    assertEquals(server.baseUrl() + "files/studio/template/301/thumb.jpg",
        result.getTemplates().get(0).getThumbnailUrl());
  }

  @Test
  public void searchListsOnlyTheTemplatesMatchingTheKeyword() throws Exception {
    LocalAppServer.start();
    TemplateList beach = new StudioTemplateSearchViewModel().search(0, 50, "beach").blockingGet();
    assertEquals(1, beach.getTemplates().size());
    assertEquals("Sea breeze", beach.getTemplates().get(0).getTitle());
    assertEquals(0, new StudioTemplateSearchViewModel().search(0, 50, "dog").blockingGet().getTemplates().size());
  }

  /**
   * On the laid-out search screen the box takes its touch and a typed search from it lists the results
   * on the screen; close, touched, leaves the results and then the screen.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void aTypedSearchRunsFromTheBoxAndCloseLeaves() throws Exception {
    LocalAppServer.start();
    StudioTemplateSearchActivity search = Robolectric.buildActivity(StudioTemplateSearchActivity.class).setup().get();
    EditText box = search.findViewById(R.id.search_box_edit_text);
    WindowTouch.tap(search, box);
    assertTrue("the box takes the touch", box.hasFocus());
    box.setText("cat");
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
    for (Deadline wait = Deadline.start(); wait.running() && (results.getAdapter() == null || results.getAdapter().getItemCount() < 2); ) idle();
    WindowTouch.layOut(search);
    assertTrue("the results show", results.isShown() && results.getChildCount() >= 2 && results.getHeight() > 0);

    View close = search.findViewById(R.id.close_btn);
    WindowTouch.tap(search, close); // leaves the results for the keywords
    // The keyword page shows again, and its Clear takes its touch (the recent "cat" goes)
    WindowTouch.tap(search, search.findViewById(R.id.clear_recent_btn));
    assertEquals(View.GONE, search.findViewById(R.id.recent_search_title).getVisibility());
    WindowTouch.tap(search, close); // leaves the screen
    assertTrue(search.isFinishing());
  }

  /** A search with no result says so on the laid-out screen. */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void aSearchWithNoResultSaysSo() throws Exception {
    LocalAppServer.start();
    StudioTemplateSearchActivity search = searched("dog");
    TextView words = search.findViewById(R.id.no_result_text);
    for (Deadline wait = Deadline.start(); wait.running() && !words.isShown(); ) idle();
    WindowTouch.layOut(search);
    assertTrue("the words show", words.isShown() && words.getWidth() > 0 && words.getHeight() > 0);
    assertEquals(search.getString(R.string.studio_search_no_result), words.getText().toString());
  }

  /** A result's detail page, opened by a touch, goes back to the results by a touch on its back button. */
  @Test
  @Config(instrumentedPackages = "sandbox.shippedappserver", qualifiers = "w360dp-h640dp-xxhdpi")
  public void theDetailPagesBackReturnsToTheResults() throws Exception {
    LocalAppServer.start();
    StudioTemplateSearchActivity search = searched("cat");
    RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
    for (Deadline wait = Deadline.start(); wait.running() && (results.getAdapter() == null || results.getAdapter().getItemCount() < 2); ) idle();
    WindowTouch.layOut(search);
    WindowTouch.tap(search, results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_thumbnail)); // Cat film
    View back = null;
    for (Deadline wait = Deadline.start(); wait.running() && (back == null || !back.isShown()); ) {
      idle();
      back = search.findViewById(R.id.btn_back);
    }
    WindowTouch.tap(search, back);
    assertNull("the page closes", search.findViewById(R.id.btn_back));
    assertTrue("the results show", results.isShown());
  }

  /**
   * From the search: a result with a detail page (Cat film, 302) opens its page, whose camera button opens the
   * template camera (FeedCameraActivity) in its feed-camera run mode, with the results as its strip opened on 302. The
   * sandbox of the tests that use only the shipped app server (the app's API client keeps the server of its first use).
   */
  @Test
  @Config(instrumentedPackages = "sandbox.shippedappserver")
  public void theDetailPagesCameraButtonOpensTheTemplateCameraWithTheTemplate() throws Exception {
    LocalAppServer.start();
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    app.grantPermissions(Manifest.permission.CAMERA);
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
    // The search screen as the feed's search box opens it; the user searches "cat".
    StudioTemplateSearchActivity search = searched("cat");
    RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
    for (Deadline wait = Deadline.start(); wait.running() && (results.getAdapter() == null || results.getAdapter().getItemCount() < 2); ) idle();
    results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    results.layout(0, 0, 1080, 1920);
    results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_thumbnail).performClick(); // Cat film, its detail page
    View camera = null;
    for (Deadline wait = Deadline.start(); wait.running() && (camera == null || !camera.isShown()); ) {
      idle();
      camera = search.findViewById(R.id.btn_create);
    }
    camera.performClick(); // the page's camera button
    Intent next = null;
    for (Deadline wait = Deadline.start(); wait.running() && (next = app.getNextStartedActivity()) == null; ) idle(); // its style readies first
    assertEquals(FeedCameraActivity.class.getName(), next.getComponent().getClassName());
    FeedCameraActivity feed = Robolectric.buildActivity(FeedCameraActivity.class, next).setup().get();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(new ViewModelProvider(feed).get(CameraActivityViewModel.class).getRunMode().runMode.isFeedCamera());
    assertEquals(302L, feed.getSupportFragmentManager().findFragmentByTag("ScrollContentFragment").requireArguments()
        .getLong("keyDefaultId"));
  }

  /** The search screen after a search for the keyword, typed in its box. */
  private static StudioTemplateSearchActivity searched(String keyword) {
    StudioTemplateSearchActivity search = Robolectric.buildActivity(StudioTemplateSearchActivity.class).setup().get();
    EditText box = search.findViewById(R.id.search_box_edit_text);
    box.setText(keyword);
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    return search;
  }

  private static void idle() throws InterruptedException {
    Thread.sleep(50);
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
  }
}
