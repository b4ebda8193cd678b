/*
 * Starts the local app server once for the class, then attaches an EditAiFaceBottomView to a
 * FragmentActivity and fetches the activity-scoped AiFaceViewModel. It makes the panel visible and
 * polls the view model's state while it is Loading. It then expects Success with one category, id
 * 801, holding two items.
 */
package com.linecorp.sodacam.android.edit.aiface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.edit.view.EditAiFaceBottomView;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AiFaceCategory;

/**
 * The AI face panel, shown, loads its effect categories through the asset container that the start builds: the app
 * server's one FACE_EFFECT category with its two effects. The app server is started before the Application, which
 * points the content managers at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceViewModelTest {
  /**
   * Static and run once, before the first test creates its activity.
   */
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start();
  }

  @Test
  public void showingThePanelLoadsTheCategories() throws Exception {
    CountDownLatch started = new CountDownLatch(1);
    // An empty task is run on the disk executor and awaited, so that executor has taken and
    // finished work before the panel is shown.
    ThreadPools.diskExecutor.execute(started::countDown);
    assertTrue(started.await(30, TimeUnit.SECONDS));
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    EditAiFaceBottomView panel = new EditAiFaceBottomView(activity);
    activity.setContentView(panel);
    AiFaceViewModel viewModel = new ViewModelProvider(activity).get(AiFaceViewModel.class);

    panel.setVisibility(View.VISIBLE);
    // Each round idles the main looper so posted state updates are delivered, then sleeps 20 ms;
    // after 15 seconds the loop gives up and the assertion reports whatever state is held.
    long end = System.currentTimeMillis() + 15_000;
    while (viewModel.getState().getValue() instanceof AiFaceListUiStatus.Loading && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    Object state = viewModel.getState().getValue();
    assertTrue(String.valueOf(state), state instanceof AiFaceListUiStatus.Success);
    List<AiFaceCategory> categories = ((AiFaceListUiStatus.Success) state).getCategoryList();
    assertEquals(1, categories.size());
    assertEquals(801L, categories.get(0).getId());
    assertEquals(2, categories.get(0).getItems().size());
  }
}
