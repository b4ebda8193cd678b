/*
 * Under the ko-rKR qualifiers, adds SettingFragment and checks that the notice row is visible. It
 * also checks that tapping the row starts WebViewActivity with three string extras: the notice
 * page URL, the notice title from resources and the JavaScript interface name.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The notice board: for a user in Korea the settings screen offers the notice row, and a tap opens the
 * server's notice page in the in-app browser with the page bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SettingNoticeTest {
  @Test
  public void noticeRowOpensTheNoticePage() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SettingFragment settings = new SettingFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
    // The visibility check depends on the Korean locale that the class's Config qualifiers set for
    // every test here.
    View notice = settings.requireView().findViewById(R.id.settings_notice);
    assertEquals(View.VISIBLE, notice.getVisibility());

    notice.performClick();
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    // The extras are read by literal key names, so these strings must match the keys that
    // WebViewActivity's launcher writes.
    assertEquals("https://page-api.app.example/notice/page/SODA?naviBar=true", page.getStringExtra("intent_url"));
    assertEquals(activity.getString(R.string.setting_notice), page.getStringExtra("intent_title"));
    assertEquals("B612KajiBridgeInterface", page.getStringExtra("intent_js_interface_name"));
  }
}
