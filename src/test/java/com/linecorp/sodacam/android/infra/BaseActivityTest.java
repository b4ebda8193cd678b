package com.linecorp.sodacam.android.infra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen checks on start whether the system settings changed since they were stored. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
  @Test
  public void startMarksTheSettingsChangedWhenNotificationsWereTurnedOff() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    Robolectric.buildActivity(BaseActivity.class).setup();
    assertTrue(app.getSharedPreferences("preference_setting", Context.MODE_PRIVATE).getBoolean("settingChanged", false));
  }
}
