package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppRater;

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
}
