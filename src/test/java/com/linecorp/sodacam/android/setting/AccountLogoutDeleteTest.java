/*
 * Runs the account screen's logout and delete flows against LocalAppServer in real time. open
 * stores a session and adds a fresh SettingAccountFragment. confirm taps a button, accepts the
 * confirmation and polls until the session key is empty. texts gathers the text in a view tree so
 * the final dialog can be read. Both flows run in one test on one activity, logout first, and
 * delete starts from the session that open stores again.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountStore;

/**
 * With a stored session, log out and delete account each ask, call the app server's user API and end the
 * session. (A sandbox of its own: the user API client keeps the server URL of its first use.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.linecorp.sodacam.android.setting")
public class AccountLogoutDeleteTest {
  private static SettingAccountFragment open(AppCompatActivity activity) {
    // Saved on every call so the second flow starts logged in even though the first one cleared
    // the key.
    AccountStore.INSTANCE.saveSession("key-7", "oid-7", "profile-7");
    SettingAccountFragment account = new SettingAccountFragment();
    // commitNow attaches the fragment synchronously, so requireView works as soon as open returns.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();
    return account;
  }

  /** Taps the button, then OK on the confirmation, and waits for the server's answer to end the session. */
  private static void confirm(SettingAccountFragment account, int button) throws InterruptedException {
    account.requireView().findViewById(button).performClick();
    // Lets the confirmation dialog show before the latest dialog is fetched and its OK button
    // pressed.
    ShadowLooper.idleMainLooper();
    ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
    // Polls with real sleeps because the server's answer arrives in real time; each round also
    // runs 50 ms of main-looper time for work queued by that answer. The loop stops on an empty
    // key or when the Deadline stops running, and in that second case the assertions below fail.
    for (Deadline wait = Deadline.start(); wait.running() && !AccountStore.INSTANCE.getSessionKey().isEmpty(); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    // A final idle runs main-thread work queued as the session ended, before anything is asserted.
    ShadowLooper.idleMainLooper();
  }

  private static String texts(View view) {
    // A TextView adds its text plus a newline and stops there; any other view adds nothing of its
    // own, and a ViewGroup adds its children's text in child order.
    if (view instanceof TextView) return ((TextView) view).getText() + "\n";
    StringBuilder all = new StringBuilder();
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
      }
    }
    return all.toString();
  }

  @Test
  public void logOutAndDeleteEndTheSession() throws Exception {
    // Started before either flow so the first user API request already reaches it.
    LocalAppServer.start();
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    SettingAccountFragment account = open(activity);
    confirm(account, R.id.btn_logout);
    assertEquals("", AccountStore.INSTANCE.getSessionKey());
    assertFalse("logout closes the account screen", account.isAdded());

    account = open(activity);
    confirm(account, R.id.btn_delete);
    assertEquals("", AccountStore.INSTANCE.getSessionKey());
    // Delete ends in a dialog, and its decor view is walked to find the account-deleted message.
    Dialog done = ShadowDialog.getLatestDialog();
    assertTrue(texts(done.getWindow().getDecorView()).contains(activity.getString(R.string.alert_account_deleted_toast)));
  }
}
