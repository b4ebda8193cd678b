/*
 * Tests CameraPopupViewModel under Robolectric. The first test pushes a shutter banner (id 7,
 * display duration "5") into the BannerManager singleton and feeds a popup JSON. It then checks
 * the laid-out items and steps the auto-dismiss timer on a virtual RxJava clock. The second test
 * adds the popup fragment to an activity, clicks its close button and reads the shown state. Both
 * tests share BannerManager.INSTANCE, so the first test puts its banner back to NULL when it ends.
 */
package com.linecorp.sodacam.android.camera.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.camera.model.PopupBannerItem;
import com.linecorp.sodacam.android.camera.model.PopupBannerJson;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.BannerItemModel;
import unnamed.BannerManager;

/** Camera popup banner: the shutter banner's popup items are laid out where its description says and tagged
 *  with the banner's id for the click log; items without a size are left out; the popup dismisses itself after the
 *  banner's display duration, and its close button marks it hidden. */
@RunWith(RobolectricTestRunner.class)
public class CameraPopupViewModelTest {
  /**
   * Location is fixed at (10, 40); the first test expects the 40 as the item's top margin.
   */
  private static PopupBannerItem item(List<Integer> size, String nclick) {
    PopupBannerItem item = new PopupBannerItem();
    item.setSize(size);
    item.setLocation(List.of(10, 40));
    item.setNclick(nclick);
    item.setScheme("soda://camera");
    return item;
  }

  @Test
  public void popupItemsFollowTheBannerAndItDismissesItself() {
    Banner banner = new Banner();
    banner.setId(7);
    banner.setDisplayDuration("5");
    BannerManager.INSTANCE.getShutterBannerSubject().onNext(banner);
    CameraPopupViewModel popup = new CameraPopupViewModel();
    // Runs any main-looper delivery of the pushed banner before the JSON arrives, so the item tag
    // can carry id 7.
    ShadowLooper.idleMainLooper();
    // Active observers make LiveData built by transformations compute their values, so getValue
    // below is not left unset.
    popup.getPopupItems().observeForever(items -> { });
    popup.getDismissEvent().observeForever(event -> { });

    PopupBannerJson json = new PopupBannerJson();
    // Two items go in; the one with an empty size list is dropped, leaving one item with width
    // 300.
    json.setBannerItems(List.of(item(List.of(300, 200), "a1"), item(List.of(), "b2")));
    popup.setBannerJson(json);

    List<BannerItemModel> items = popup.getPopupItems().getValue();
    assertEquals(1, items.size());
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) items.get(0).getLayoutParams();
    assertEquals(300, params.width);
    assertEquals(40, params.topMargin);
    assertEquals("BN:7,PBTN:a1", items.get(0).getTag());
    assertEquals("soda://camera", items.get(0).getScheme());

    TestScheduler clock = new TestScheduler();
    // The current handler is kept so the finally block can restore it for later tests.
    Function<? super Scheduler, ? extends Scheduler> computation = RxJavaPlugins.getComputationSchedulerHandler();
    // Schedulers.computation() now returns the TestScheduler, so the dismiss timer moves only when
    // the test advances it.
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    try {
      popup.scheduleAutoDismiss();
      // 4 s is under the banner's 5 s duration, so no dismiss event yet; one more second reaches 5
      // s.
      clock.advanceTimeBy(4, TimeUnit.SECONDS);
      ShadowLooper.idleMainLooper();
      assertNull(popup.getDismissEvent().getValue());
      clock.advanceTimeBy(1, TimeUnit.SECONDS);
      ShadowLooper.idleMainLooper();
      assertNotNull(popup.getDismissEvent().getValue());
    } finally {
      RxJavaPlugins.setComputationSchedulerHandler(computation);
      // Clears the singleton's banner so other tests in this sandbox do not see banner 7.
      BannerManager.INSTANCE.getShutterBannerSubject().onNext(Banner.Companion.getNULL());
    }
  }

  @Test
  public void closeButtonMarksThePopupHidden() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // Taken from the activity's ViewModelStore, so anything asking the same activity's provider
    // gets this instance.
    CameraPopupViewModel popup = new ViewModelProvider(activity).get(CameraPopupViewModel.class);
    popup.setBannerJson(new PopupBannerJson());
    popup.show();
    activity.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, CameraPopupFragment.Companion.create(), CameraPopupFragment.Companion.getTag()).commitNow();

    activity.findViewById(R.id.close_button).performClick();

    assertFalse(popup.getPopupShown().blockingFirst());
  }
}
