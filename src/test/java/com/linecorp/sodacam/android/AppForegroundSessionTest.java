package com.linecorp.sodacam.android;

import static org.junit.Assert.assertEquals;

import com.linecorp.sodacam.android.infra.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Application tells the screens when the app comes to the foreground and goes to the background: the
 * first screen started after the app was in the background gets onAppStart once, another screen opened
 * on top starts no new session, and the last screen stopped gets onAppBackground.
 */
@RunWith(RobolectricTestRunner.class)
public class AppForegroundSessionTest {
  public static class Screen extends BaseActivity {
    static int starts;
    static int backgrounds;

    @Override
    public void onAppStart() {
      starts++;
    }

    @Override
    public void onAppBackground() {
      backgrounds++;
    }
  }

  @Test
  public void oneForegroundSessionPerReturnFromTheBackground() {
    ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
    first.pause().stop();
    Screen.starts = 0;
    Screen.backgrounds = 0;

    first.restart().resume();
    assertEquals(1, Screen.starts);

    ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).setup();
    first.pause().stop();
    second.pause().stop();
    assertEquals(1, Screen.starts);
    assertEquals(1, Screen.backgrounds);

    second.restart().resume();
    assertEquals(2, Screen.starts);
  }
}
