/*
 * Drives AppSchemeDispatcher.openScheme against the application's shadow, which records started
 * intents. A listed app scheme returns true and starts one ACTION_VIEW intent carrying the URI
 * unchanged. An https URI and the same scheme without "//" both return false and must leave the
 * started-intent queue empty.
 */
package com.linecorp.sodacam.android.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** Another app's scheme opens that app; a scheme outside the list opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class AppSchemeDispatcherTest {
  @Test
  public void opensOnlyTheListedAppSchemes() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadow = Shadows.shadowOf(app);

    assertTrue(AppSchemeDispatcher.openScheme(app, "zepeto://home"));
    // getNextStartedActivity removes the intent it returns, so the queue is empty before the
    // rejected cases run.
    Intent started = shadow.getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("zepeto://home", started.getDataString());

    assertFalse(AppSchemeDispatcher.openScheme(app, "https://example.com"));
    assertFalse(AppSchemeDispatcher.openScheme(app, "zepeto:home"));
    // Null here shows that neither rejected call queued an intent.
    assertNull(shadow.getNextStartedActivity());
  }
}
