/*
 * Calls EditorStateHolder's resume and pause hooks with the same screen name and checks the
 * holder's resumed screen after each.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gallery's resume and pause reach the screen-state holder. */
@RunWith(RobolectricTestRunner.class)
public class EditorStateHolderTest {
  @Test
  public void resumeAndPauseTrackTheScreen() {
    // The activity is only built, not started; the holder's static hooks are called with it
    // directly.
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    EditorStateHolder.trackResume(activity, "gallery");
    assertEquals("gallery", EditorStateHolder.instance.getResumedScreen());
    EditorStateHolder.trackPause(activity, "gallery");
    // After a pause with the same name, no screen counts as resumed.
    assertNull(EditorStateHolder.instance.getResumedScreen());
  }
}
