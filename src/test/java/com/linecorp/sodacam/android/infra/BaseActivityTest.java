package com.linecorp.sodacam.android.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import com.linecorp.sodacam.android.infra.serverapi.UserAgent;
import com.sun.net.httpserver.HttpServer;
import com.linecorp.sodacam.android.utils.license.LicenseUpdateViewModel;

import io.reactivex.observers.TestObserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DeviceInfoStore;

/** Every screen checks on start whether the system settings changed since they were stored. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
  @Test
  public void startMarksTheSettingsChangedWhenNotificationsWereTurnedOff() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    // The mark as it is written (the sync that follows may clear it again once a server answers).
    List<Boolean> marks = new ArrayList<>();
    SharedPreferences settings = app.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
    SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
      if ("settingChanged".equals(key)) marks.add(prefs.getBoolean(key, false));
    };
    settings.registerOnSharedPreferenceChangeListener(listener);
    Robolectric.buildActivity(BaseActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(marks.get(0));
  }

  /** A screen started after the app's language changed (notifications as stored) marks the settings changed. */
  @Test
  public void startMarksTheSettingsChangedWhenTheLanguageChanged() {
    Application app = RuntimeEnvironment.getApplication();
    SettingPreference.getInstance().setNotificationEnabled(true);
    List<Boolean> marks = new ArrayList<>();
    SharedPreferences settings = app.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
    SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
      if ("settingChanged".equals(key)) marks.add(prefs.getBoolean(key, false));
    };
    settings.registerOnSharedPreferenceChangeListener(listener);
    Locale locale = Locale.getDefault();
    try {
      Locale.setDefault(Locale.US);
      UserAgent.refreshUserAgent(); // the stored user agent names en-US
      Locale.setDefault(Locale.KOREA);
      Robolectric.buildActivity(BaseActivity.class).setup();
      shadowOf(Looper.getMainLooper()).idle();
    } finally {
      Locale.setDefault(locale);
    }
    assertTrue("settingChanged marks: " + marks, marks.contains(true));
  }

  /**
   * The settings sync that a screen's start asks for reaches the app server, and its answer clears the
   * "setting changed" mark (a sandbox of its own: the API client keeps the server URL of its first use).
   */
  @Test
  @Config(instrumentedPackages = "sandbox.settingssynctest")
  public void startSyncsTheChangedSettingsWithTheAppServer() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    Robolectric.buildActivity(BaseActivity.class).setup();
    SharedPreferences settings = app.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
    for (Deadline wait = Deadline.start(); wait.running() && settings.getBoolean("settingChanged", false); ) {
      Thread.sleep(50); // the request runs on the io scheduler
    }
    assertFalse(settings.getBoolean("settingChanged", true));
  }

  /**
   * With the system's notifications turned off since the setting was stored, a screen start posts the system's
   * state (off) to /v1/device once; the screens started after the server took it post nothing more. A server of its
   * own counts the posts (a sandbox of its own: the API client keeps the server URL of its first use).
   */
  @Test
  @Config(instrumentedPackages = "sandbox.devicepoststest")
  public void notificationsTurnedOffArePostedOnce() throws Exception {
    List<String> posts = new CopyOnWriteArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/v1/device", exchange -> {
      if (exchange.getRequestURI().getPath().equals("/v1/device")) { // not /v1/device-info
        posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      }
      exchange.sendResponseHeaders(200, 2);
      exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
      exchange.close();
    });
    server.start();
    String appServer = System.getProperty(LocalAppServer.API_URL_PROPERTY);
    System.setProperty(LocalAppServer.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    try {
      Application app = RuntimeEnvironment.getApplication();
      SettingPreference.getInstance().setNotificationEnabled(true);
      shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
      SharedPreferences settings = app.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
      for (int screen = 0; screen < 3; screen++) {
        Robolectric.buildActivity(BaseActivity.class).setup();
        for (Deadline wait = Deadline.start(); wait.running() && (posts.isEmpty() || settings.getBoolean("settingChanged", false)); ) {
          Thread.sleep(50); // the request runs on the io scheduler; its answer clears the mark
        }
      }
      assertEquals(1, posts.size());
      assertTrue(posts.get(0), posts.get(0).contains("\"usePushNotification\":false"));
    } finally {
      server.stop(0);
      if (appServer == null) System.clearProperty(LocalAppServer.API_URL_PROPERTY);
      else System.setProperty(LocalAppServer.API_URL_PROPERTY, appServer);
    }
  }

  /** Once the device level is stored, each screen updates its licence state. */
  @Test
  public void deviceLevelUpdateRefreshesTheScreensLicence() throws InterruptedException {
    // The start's own level detection (its thread "DeviceLevelChecker") stores its level first: landing after the
    // screen is up, that store would take the screen's one licence update before this test listens.
    for (Deadline wait = Deadline.start(); wait.running() && Thread.getAllStackTraces().keySet().stream()
        .anyMatch(thread -> thread.getName().equals("DeviceLevelChecker")); ) {
      Thread.sleep(50);
    }
    BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    TestObserver<Boolean> updates = new ViewModelProvider(activity).get(LicenseUpdateViewModel.class).licenseUpdates().test();
    DeviceInfoStore.getInstance().setDeviceLevel(DeviceLevel.LEVEL_A);
    updates.assertValue(true);
  }
}
