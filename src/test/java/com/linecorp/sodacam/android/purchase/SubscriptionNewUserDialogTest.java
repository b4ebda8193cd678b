/*
 * Shows the new-user subscription dialog in a plain activity at a fixed screen configuration. It
 * then drives the dialog with touches on its window through WindowTouch.tap: the terms word, the
 * options text and arrow, back, and subscribe. settle lets posted work and background threads run
 * between steps. onPage finds a view on the ViewPager2's current page, so each lookup follows the
 * page the previous tap left showing.
 */
package com.linecorp.sodacam.android.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.fendezo.soda.android.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;

/**
 * The new-user offer opens (marked shown) with its bottom row's words, its options lead to the plans page and back, and its
 * subscribe button's purchase with the unpaid store leaves the user non-VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionNewUserDialogTest {
  @org.junit.Before
  public void appServer() throws java.io.IOException {
    // Screens here reach the app's servers (the purchase server among them): their loopback replacement.
    com.linecorp.sodacam.android.appserver.LocalAppServer.start();
  }

  /**
   * Ten rounds of a 50 ms sleep and 100 ms of main-looper time: about half a second of real time
   * and one second of looper time.
   */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Idles first so that a page change is laid out. The ViewPager2's first child is its internal
   * RecyclerView, whose layout manager yields the current page's view; if that page is not laid
   * out, findViewByPosition returns null and the lookup throws.
   */
  private static View onPage(ViewPager2 pager, int id) {
    ShadowLooper.idleMainLooper();
    androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0);
    View page = list.getLayoutManager().findViewByPosition(pager.getCurrentItem());
    return page.findViewById(id);
  }

  /**
   * The 60 s timeout bounds the test's settle waits and taps.
   */
  @Test(timeout = 60000)
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void offerOpensMovesBetweenPagesAndPurchasesNothingUnpaid() throws Exception {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SubscriptionNewUserDialogFragmentFlavor offer = SubscriptionNewUserDialogFragment.Companion.newInstance(false);
    // showNow commits at once, so getView() and requireDialog() are usable after it.
    offer.showNow(activity.getSupportFragmentManager(), "offer");
    settle();
    // Opening the offer alone records it as shown, before any touch.
    assertTrue(AppPreferences.getInstance().getSubscriptionNewUserShown());
    assertTrue(SubscriptionNewUserDialogFragment.Companion.isViewAttached());

    // The bottom row: terms, privacy and restore show their words, and the terms word opens the paid terms.
    View bottom = offer.getView().findViewById(R.id.bottom_layout);
    android.widget.TextView terms = bottom.findViewById(R.id.subs_term);
    assertEquals(activity.getString(R.string.subscription_paid_terms), terms.getText().toString());
    assertEquals(activity.getString(R.string.setting_privacy_policy),
        ((android.widget.TextView) bottom.findViewById(R.id.privacy_text)).getText().toString());
    // Compared to a literal English string, not a resource.
    assertEquals("Restore purchases", ((android.widget.TextView) bottom.findViewById(R.id.subs_restore)).getText().toString());
    android.app.Dialog window = offer.requireDialog();
    com.linecorp.sodacam.android.WindowTouch.tap(window, terms);
    // The terms tap starts the content viewer; the content type is passed as an extra keyed by the
    // ContentType class name.
    android.content.Intent paidTerms = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    assertEquals("TERMS_OF_SUBSCRIPTION_PAID", paidTerms.getStringExtra(
        com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer.ContentType.class.getName()));

    ViewPager2 pager = offer.getView().findViewById(R.id.subscription_pager);
    // The pager starts on the offer page, index 0.
    assertEquals(0, pager.getCurrentItem());
    com.linecorp.sodacam.android.WindowTouch.tap(window, onPage(pager, R.id.options_text));
    settle();
    assertEquals("the options open the plans page", 1, pager.getCurrentItem());
    com.linecorp.sodacam.android.WindowTouch.tap(window, onPage(pager, R.id.back_btn));
    settle();
    assertEquals("back returns to the offer", 0, pager.getCurrentItem());
    com.linecorp.sodacam.android.WindowTouch.tap(window, onPage(pager, R.id.options_arrow));
    settle();
    assertEquals("the options' arrow opens the plans page too", 1, pager.getCurrentItem());
    // Returns to page 0, because subscribe_button is looked up on the current page.
    com.linecorp.sodacam.android.WindowTouch.tap(window, onPage(pager, R.id.back_btn));
    settle();

    // With the unpaid store, the purchase started here grants nothing.
    com.linecorp.sodacam.android.WindowTouch.tap(window, onPage(pager, R.id.subscribe_button));
    settle();
    assertFalse(VipManager.isVip());
    assertFalse(PurchaseManager.isPremiumUser());
  }
}
