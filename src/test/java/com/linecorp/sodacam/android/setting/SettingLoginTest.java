package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.account.LoginViewModel;
import com.linecorp.sodacam.android.infra.flavor.Flavors;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccountStore;
import unnamed.AppFlavor;

/**
 * Login, up to the sign-in stand-in: on the flavor whose settings carry the account row (China), a
 * logged-out user's tap opens the login sheet, whose close reaches the screen's login view model; the session
 * that a sign-in stores turns the row into the account row, and the next tap opens the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLoginTest {
  private final Flavors flavor = AppFlavor.flavor;

  @After
  public void restoreFlavor() {
    AppFlavor.flavor = flavor;
    AccountStore.INSTANCE.clear2();
  }

  @Test
  public void loginSheetThenSessionOpensTheAccount() {
    AppFlavor.flavor = Flavors.CHINA;
    AccountStore.INSTANCE.clear2();
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SettingFragment settings = new SettingFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
    View root = settings.requireView();
    TextView title = root.findViewById(R.id.setting_account_title);
    assertEquals(activity.getString(R.string.setting_login), title.getText().toString());

    TestObserver<?> closed = new ViewModelProvider(activity).get(LoginViewModel.class).getDismissEvents().test();
    root.findViewById(R.id.setting_account).performClick();
    ShadowLooper.idleMainLooper();
    closed.assertValueCount(1);

    // What a sign-in ends in (the sign-in SDK is a stand-in that never signs in): the stored session.
    AccountStore.INSTANCE.saveSession("key-9", "oid-9", "profile-9");
    assertEquals(activity.getString(R.string.setting_account_info), title.getText().toString());
    root.findViewById(R.id.setting_account).performClick();
    assertTrue(settings.getChildFragmentManager().findFragmentByTag("SettingAccountFragment") instanceof SettingAccountFragment);
  }
}
