package com.linecorp.sodacam.android.edit.aiface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.linecorp.sodacam.android.edit.view.EditAiFaceBottomView;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AI face panel, shown, loads its effect categories through the asset container that the start builds;
 * without the content server and with nothing stored, the list loads empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceViewModelTest {
  @Test
  public void showingThePanelLoadsTheCategories() throws Exception {
    CountDownLatch started = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(started::countDown);
    assertTrue(started.await(30, TimeUnit.SECONDS));
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    EditAiFaceBottomView panel = new EditAiFaceBottomView(activity);
    activity.setContentView(panel);
    AiFaceViewModel viewModel = new ViewModelProvider(activity).get(AiFaceViewModel.class);

    panel.setVisibility(View.VISIBLE);
    long end = System.currentTimeMillis() + 15_000;
    while (viewModel.getState().getValue() instanceof AiFaceListUiStatus.Loading && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    Object state = viewModel.getState().getValue();
    assertTrue(String.valueOf(state), state instanceof AiFaceListUiStatus.Success);
    assertTrue(((AiFaceListUiStatus.Success) state).getCategoryList().isEmpty());
  }
}
