package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppRater;
import unnamed.StoreNavigator;

/**
 * The settings screen's "rate us" opens the app's store page. (The screen itself can't be started
 * under Robolectric yet: its SwitchCompat rows need androidx.core's ColorStateListItem_android_lStar,
 * which the resource build leaves out.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
  @Test
  public void rateUsOpensTheStorePage() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    AppRater.store.openReview(activity);

    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
  }

  @Test
  public void updateWithoutAStoreAppOpensTheStoreWebPage() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    // A browser is registered for the web URL only, so that intent resolves and the market one
    // does not.
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "com.android.browser";
    browser.activityInfo.name = "Browser";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
    // With activity checks on, starting an intent that no registered activity handles throws, and
    // this is what sends openAppStore to its web fallback.
    shadowOf(activity.getApplication()).checkActivities(true); // no app handles market:// links

    StoreNavigator.openAppStore(activity);

    assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
  }
}
