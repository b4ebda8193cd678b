/*
 * Adds SettingFragment to a bare activity, taps the QR row twice with looper idles in between,
 * then counts the QR dialog fragments in the fragment's child manager and expects exactly one.
 * That dialog's image view must hold a drawable. A long press on the image must be consumed and
 * must start a VIEW intent, whose link is checked by prefix.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fendezo.soda.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The QQ QR dialog (China), opened from the settings' QQ row: it shows the code's image, a long press on the code
 * opens the contact link, and tapping the row again keeps one copy.
 */
@RunWith(RobolectricTestRunner.class)
public class QQQrCodeDialogFragmentTest {
  @Test
  public void showsTheCodeAndItsLinkOnce() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SettingFragment settings = new SettingFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
    settings.requireView().findViewById(R.id.setting_qq).performClick();
    // Each idle runs the work the tap posted, so the second tap happens with the first dialog
    // already attached.
    ShadowLooper.idleMainLooper();
    settings.requireView().findViewById(R.id.setting_qq).performClick();
    ShadowLooper.idleMainLooper();

    int shown = 0;
    QQQrCodeDialogFragment dialog = null;
    // Counting over all child fragments, rather than looking one up by tag, catches duplicates.
    for (Fragment f : settings.getChildFragmentManager().getFragments()) {
      if (f instanceof QQQrCodeDialogFragment) {
        shown++;
        dialog = (QQQrCodeDialogFragment) f;
      }
    }
    assertEquals(1, shown);

    ImageView code = dialog.getView().findViewById(R.id.qr_code_img);
    assertNotNull("the code's image", code.getDrawable());
    // performLongClick returns true only when a long-click listener consumed the press.
    assertTrue(code.performLongClick());
    Intent link = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    // The data string doubles as the failure message, so a wrong link shows up in the report.
    assertTrue(link.getDataString(), link.getDataString().startsWith("https://work.weixin.qq.com/"));
  }
}
