package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Camera run modes: a non-normal run starts on the saved camera and keeps its own choice without overwriting it. */
@RunWith(RobolectricTestRunner.class)
public class DefaultRunModeHandlerTest {
  @Test
  public void runKeepsItsChoiceAndLeavesTheSavedCamera() {
    Context context = RuntimeEnvironment.getApplication();
    CameraIdStore saved = new CameraIdStore(context);
    saved.setValue("1", true);

    DefaultRunModeHandler handler = new DefaultRunModeHandler(context);
    assertEquals("1", handler.getValue("0"));

    handler.setValue("0", false);
    assertEquals("0", handler.getValue("1"));
    assertEquals("1", saved.getValue("0"));
  }
}
