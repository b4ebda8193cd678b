package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import com.linecorp.sodacam.android.SodaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Logging: the start opens the app's event log; a screen's event goes to it and joins the recent entries
 * that error reports carry. Hiding the UI ends the log session, and events after the return are still logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AceLoggerTest {
  private static boolean logged(String tag, String text) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.contains(text)) return true;
    }
    return false;
  }

  @Test
  public void eventsAreLoggedBeforeAndAfterTheUiWasHidden() {
    SodaApplication app = (SodaApplication) RuntimeEnvironment.getApplication();
    AnalyticsLogger.sendEvent("setting", "option", "faq");
    assertTrue(logged("ace", "white setting.option.faq"));
    NeloStorage.report(null, "TestError", "after an event");
    assertTrue(logged("[NELO2]", "option.faq, "));

    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    AnalyticsLogger.sendEvent("setting", "option", "notice");
    assertTrue("an event after the app came back is logged", logged("ace", "white setting.option.notice"));
  }
}
