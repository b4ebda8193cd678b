/*
 * Checks that PushNotificationHelper.showPushNotification posts nothing while SettingPreference
 * has push turned off, and posts a notification with the given title and text once push is on. The
 * test treats posting as asynchronous. It sleeps and idles the main looper before looking up
 * notification id 100 through Robolectric's ShadowNotificationManager. The off case runs first,
 * and the on case then waits in a bounded polling loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.infra.preference.SettingPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message becomes the app's notification while push is on, and shows nothing once the user turned it off. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest {
  @Test
  public void aPushIsShownOnlyWhilePushIsOn() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    ShadowNotificationManager notifications = Shadows.shadowOf(
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    // The setting is written through the shared preference singleton, so its value carries over
    // into the second half and must be set before each call.
    SettingPreference.getInstance().setPushNotificationUse(false);
    PushNotificationHelper.showPushNotification(context, new Intent(), "off", "not shown", null, null);
    // A fixed wait followed by idling gives a background post time to land, and the null check
    // only means something after that wait.
    Thread.sleep(200);
    ShadowLooper.idleMainLooper();
    assertNull(notifications.getNotification(100));

    SettingPreference.getInstance().setPushNotificationUse(true);
    // The mid extra rides along in the intent, but the assertions cover only the title and the
    // text.
    PushNotificationHelper.showPushNotification(context, new Intent().putExtra("mid", "m1"), "Sale", "New filters", null, null);
    Notification shown = null;
    // Polls every 50 ms until the notification appears or the Deadline stops running, so a slow
    // post still passes while a missing one ends the loop with null.
    for (Deadline wait = Deadline.start(); wait.running() && shown == null; ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
      shown = notifications.getNotification(100);
    }
    assertNotNull(shown);
    // The title is read as a String while the text is a CharSequence, hence the toString.
    assertEquals("Sale", shown.extras.getString(NotificationCompat.EXTRA_TITLE));
    assertEquals("New filters", shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
  }
}
