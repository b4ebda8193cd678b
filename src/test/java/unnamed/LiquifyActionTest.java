/*
 * Verifies the order of calls that LiquifyAction commands make on a LiquifyController, using a
 * controller that records each call as a string. Each of the three setter commands is expected to
 * emit its setter followed by refresh. ResetAction is expected to emit reset alone, with no
 * refresh after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.model.EPLiquifyMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Each liquify command sets its value on the controller and then renders again. */
public class LiquifyActionTest {
  /**
   * Records every call in order; floats are formatted by string concatenation, so 30f appears as
   * "size 30.0" and 0.5f as "strength 0.5".
   */
  private static class RecordingController implements LiquifyController {
    final List<String> calls = new ArrayList<>();
    @Override public void clear() { calls.add("clear"); }
    @Override public void reset() { calls.add("reset"); }
    @Override public void setBrushSize(float size) { calls.add("size " + size); }
    @Override public void setStrength(float strength) { calls.add("strength " + strength); }
    @Override public void setRestoreMode(boolean restore) { calls.add("restore " + restore); }
    @Override public void refresh() { calls.add("refresh"); }
    @Override public void setBackgroundLock(boolean on) { calls.add("lock " + on); }
    @Override public void cancelBackgroundLock() { calls.add("cancel lock"); }
  }

  @Test
  public void commandsDriveTheController() {
    RecordingController controller = new RecordingController();
    new LiquifyAction.SetStrength(0.5f).apply(controller);
    new LiquifyAction.SetBrushSize(30f).apply(controller);
    // EPLiquifyMode.RESTORE is expected to arrive as setRestoreMode(true).
    new LiquifyAction.SetRestoreMode(EPLiquifyMode.RESTORE).apply(controller);
    new LiquifyAction.ResetAction().apply(controller);
    // List.equals compares both elements and order, so any extra, missing or reordered call fails
    // the test.
    assertEquals(List.of("strength 0.5", "refresh", "size 30.0", "refresh", "restore true", "refresh", "reset"),
        controller.calls);
  }
}
