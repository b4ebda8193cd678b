package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen flips the mirror-mode setting from its row, and "rate us" opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
  @Test
  public void flipsMirrorModeAndOpensTheStorePage() {
    SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

    boolean before = SettingPreference.getInstance().isMirrorMode();
    activity.findViewById(R.id.mirror_mode_layout).performClick();
    assertNotEquals(before, SettingPreference.getInstance().isMirrorMode());

    activity.findViewById(R.id.settings_rate_us).performClick();
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
  }
}
