package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountStore;
import unnamed.SessionStore;

/**
 * What the account screen's logout and delete end in: the stored account is cleared, and the
 * account line falls back from the phone number to the profile id.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionEndTest {
  @Test
  public void endingTheSessionClearsTheAccount() {
    Application app = RuntimeEnvironment.getApplication();
    AccountStore.INSTANCE.saveSession("key-1", "oid-1", "profile-1");
    assertTrue(AccountStore.INSTANCE.isLoggedIn());
    assertEquals("profile-1", AccountStore.INSTANCE.getDefaultAccountInfo());

    SessionStore.clearSessionAndRestart();

    assertFalse(AccountStore.INSTANCE.isLoggedIn());
    assertEquals("", app.getSharedPreferences("preference_account", Context.MODE_PRIVATE).getString("prefKeySessionKey", ""));
  }
}
