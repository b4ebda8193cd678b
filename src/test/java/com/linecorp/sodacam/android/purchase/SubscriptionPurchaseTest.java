package com.linecorp.sodacam.android.purchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PurchaseSchemeHandler;

/**
 * A soda://purchase link's subscription bought from the store as it answers here (unpaid): the
 * store connection fails, the user is told so, and stays non-VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPurchaseTest {
  /**
   * Runs before each test, so the loopback server is listening before the activity is built and
   * the purchaser reaches out.
   */
  @org.junit.Before
  public void appServer() throws java.io.IOException {
    // Screens here reach the app's servers (the purchase server among them): their loopback replacement.
    com.linecorp.sodacam.android.appserver.LocalAppServer.start();
  }

  @Test
  public void purchaseLinkWithAnUnpaidStoreLeavesTheUserNonVip() throws Exception {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    Intent routed = PurchaseSchemeHandler.INSTANCE.createIntent(activity,
        Uri.parse("soda://purchase?type=subscribe&product=yearly"), false);
    String param = routed.getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM);
    // The parameter is passed as the message so a failure shows what the handler actually put in
    // the extra.
    assertTrue(param, param.contains("subscribe"));

    // What the camera does with the routed link (SchemeRouter2's purchase branch).
    SubscriptionPurchaser.INSTANCE.purchaseFromJson(activity, param);
    // Twenty rounds of 100 ms real sleep and 200 ms of main-looper time (about 2 s real, 4 s
    // looper). The sleep lets work off the main thread finish, and each idle runs what that work
    // posted.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    // getLatestDialog returns the most recently created dialog, so a later dialog from the
    // purchase flow would be the one checked.
    Dialog told = ShadowDialog.getLatestDialog();
    assertNotNull("the failed store connection is shown", told);
    assertTrue(told.isShowing());
    String message = activity.getString(com.fendezo.soda.android.R.string.alert_playstore_connection_fail);
    // The text is searched across the whole decor view, so the check holds whichever TextView in
    // the dialog's layout carries it.
    assertTrue(message, shows(told.getWindow().getDecorView(), message));
    assertFalse(VipManager.isVip());
    assertFalse(PurchaseManager.isPremiumUser());
  }

  /**
   * Depth-first search returning true as soon as a TextView's text equals text character for
   * character. Otherwise it recurses into each child of a ViewGroup; any other leaf, or an empty
   * group, gives false.
   */
  private static boolean shows(android.view.View view, String text) {
    if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
    }
    return false;
  }
}
