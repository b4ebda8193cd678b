package com.linecorp.sodacam.android.setting.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad-debug screen opens on the menu its intent names, falling back to the general settings for an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivity2Test {
  @Test
  public void opensOnAnUnknownMenu() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity2.class).putExtra("menu", "NO_SUCH_MENU");
    DebugActivity2 activity = Robolectric.buildActivity(DebugActivity2.class, intent).setup().get();
    assertFalse(activity.isFinishing());
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertTrue(content.getChildCount() > 0);
  }
}
