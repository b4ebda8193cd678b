package com.linecorp.sodacam.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppPreferences;

/** The notification permission is reported to the app server, and kept once the server accepts it. */
@RunWith(RobolectricTestRunner.class)
// A sandbox whose API client is first used with the shipped app server (the client keeps the server of its first use;
// in the shared sandbox it may keep a server of an earlier test that serves another data folder or has stopped)
@Config(instrumentedPackages = "sandbox.shippedappserver")
public class NotificationPermissionSyncTest {
  @Test
  public void theSystemPermissionReachesTheServerAndIsKept() throws Exception {
    LocalAppServer.start();
    AppPreferences.getInstance().setAgreement(true);
    SettingPreference prefs = SettingPreference.getInstance();
    prefs.setFirebaseToken("push-token");
    prefs.setPushNotificationUse(true);
    prefs.setNotificationEnabled(false);
    prefs.setPushSyncRequired(true);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    NotificationPermissionUtils.syncNotificationSetting(activity);

    for (Deadline wait = Deadline.start(); wait.running() && prefs.isPushSyncRequired(); ) {
      Thread.sleep(50);
    }
    assertFalse("the server's answer clears the owed report", prefs.isPushSyncRequired());
    assertTrue("the system permission (on) is stored", prefs.isNotificationEnabled());
  }
}
