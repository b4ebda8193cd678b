/*
 * Adds SettingFragment to a plain activity and checks its rows in a single test. It checks the row
 * labels, three camera toggles against SettingPreference, the intent the licences row starts and
 * the dialog the subscription row adds as a child fragment.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.linecorp.sodacam.android.infra.preference.SettingPreference;

/**
 * The settings screen: its rows read as what they do, its camera switches change the stored settings, the licences row opens the
 * licences screen, and for an unpaid user the subscription row offers the subscription (not the
 * subscriber's VIP screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
  private static String label(View root, int id) {
    // Casts without a check, so every id passed here must belong to a TextView or the test fails
    // with a ClassCastException.
    return ((android.widget.TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void switchesRowsAndTheSubscriptionGate() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SettingFragment settings = new SettingFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
    View root = settings.requireView();
    SettingPreference prefs = SettingPreference.getInstance();

    // Each row reads as what it does, not as its view id.
    assertEquals("Watermark", label(root, R.id.watermark_layout));
    assertEquals("Male mode", label(root, R.id.settingsMaleLayout));
    assertEquals(activity.getString(R.string.hiresmode_guide_splash_title), label(root, R.id.high_resolution_mode_radio));
    assertEquals(activity.getString(R.string.setting_privacy_policy), label(root, R.id.settings_privacy_policy_text));

    // Each toggle reads the stored value just before its click and expects the opposite after it,
    // so the test holds whatever the preferences start as.
    boolean watermark = prefs.isWaterMark();
    root.findViewById(R.id.watermark_layout).performClick();
    assertEquals(!watermark, prefs.isWaterMark());
    boolean mirror = prefs.isMirrorMode();
    root.findViewById(R.id.mirror_mode_layout).performClick();
    assertEquals(!mirror, prefs.isMirrorMode());
    boolean grid = prefs.isCameraGrid();
    root.findViewById(R.id.mirror_grid_layout).performClick();
    assertEquals(!grid, prefs.isCameraGrid());

    // The licences row starts SettingOpenSourceLicenseActivity directly, and the intent is read
    // from the activity's started-activity queue.
    root.findViewById(R.id.settings_open_source_license).performClick();
    Intent licences = shadowOf(activity).getNextStartedActivity();
    assertEquals(SettingOpenSourceLicenseActivity.class.getName(), licences.getComponent().getClassName());

    root.findViewById(R.id.setting_subscription_manage).performClick();
    // Runs 1500 ms of main-looper time so a delayed dialog transaction has been carried out before
    // the child fragment manager is searched.
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    assertNotNull(settings.getChildFragmentManager().findFragmentByTag(SubscriptionDialogFragment.TAG));
    // The subscriber's dialog is looked up by its literal tag and must be absent for an unpaid
    // user.
    assertNull(settings.getChildFragmentManager().findFragmentByTag("VipSubscribingDialogFragment"));
  }
}
