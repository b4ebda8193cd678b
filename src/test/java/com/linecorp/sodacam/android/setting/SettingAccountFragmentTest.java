/*
 * Adds SettingAccountFragment to a plain activity after storing a session, then reads the dialog
 * that each button raises. shown fetches the latest dialog, requires it to be showing and returns
 * its texts one per line, gathered by collect. Midway the paid state is switched on through
 * PriceFormatter, so the last delete click meets the subscriber's message instead of the delete
 * prompt.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.purchase.PriceFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountStore;

/**
 * The account screen shows the signed-in account; logout and delete each ask first, and a user
 * with an active subscription is stopped from deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountFragmentTest {
  @After
  public void backToUnpaid() {
    // The subscription state is static, so it is reset to unpaid after each test.
    PriceFormatter.updateSubscriptionState(false, false);
  }

  private static String shown(AppCompatActivity activity) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    StringBuilder texts = new StringBuilder();
    collect(dialog.getWindow().getDecorView(), texts);
    return texts.toString();
  }

  /**
   * A view that is both a TextView and a ViewGroup adds its own text and then its children's text;
   * each text ends with a newline.
   */
  private static void collect(View view, StringBuilder texts) {
    if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
    }
  }

  @Test
  public void showsTheAccountAsksBeforeLeavingAndKeepsSubscribersAccounts() {
    // Stored before the fragment is created, so the phone number line already shows the stored
    // profile id, profile-7, when the view is first built.
    AccountStore.INSTANCE.saveSession("key-7", "oid-7", "profile-7");
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SettingAccountFragment account = new SettingAccountFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();
    View root = account.requireView();
    assertEquals("profile-7", ((TextView) root.findViewById(R.id.phone_number_text)).getText().toString());

    // Each click is followed by an idle so the dialog is showing before shown reads it; neither
    // prompt is confirmed, so the session stays stored.
    root.findViewById(R.id.btn_logout).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(shown(activity).contains(activity.getString(R.string.setting_logout_alert)));

    root.findViewById(R.id.btn_delete).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(shown(activity).contains(activity.getString(R.string.setting_account_delete_alert)));

    // Only a test sets the paid state.
    PriceFormatter.updateSubscriptionState(true, false);
    // With the paid flag on, the same delete button gives the subscription message instead of the
    // plain delete prompt.
    root.findViewById(R.id.btn_delete).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(shown(activity).contains(activity.getString(R.string.subscription_account_delete_alert)));
  }
}
