package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fendezo.soda.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The account screen shows the signed-in account's phone number, and its close button removes it. */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountFragmentTest {
  @Test
  public void showsTheAccountAndCloses() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.getSharedPreferences("preference_account", Context.MODE_PRIVATE).edit()
        .putString("prefKeyPhoneNumber", "+82 10-1234-5678").commit();
    SettingAccountFragment fragment = new SettingAccountFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "account").commitNow();
    ShadowLooper.idleMainLooper();

    TextView text = fragment.getView().findViewById(R.id.phone_number_text);
    assertEquals("+82 10-1234-5678", text.getText().toString());

    fragment.getView().findViewById(R.id.btn_close).performClick();
    ShadowLooper.idleMainLooper();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("account"));
  }
}
