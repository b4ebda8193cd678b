/*
 * Saves a SplashModel, parsed from JSON with two empty splash entries, through the SplashInfoStore
 * singleton and reads it back. It then clears the store and expects null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.splash.model.SplashModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash list the server sent is kept across launches, and clearing forgets it. */
@RunWith(RobolectricTestRunner.class)
public class SplashInfoStoreTest {
  @Test
  public void savedSplashInfoIsReadBackUntilCleared() {
    // Two empty objects are enough, since only the size of the list is checked.
    SplashModel info = new Gson().fromJson("{\"splashes\":[{},{}]}", SplashModel.class);
    SplashInfoStore store = SplashInfoStore.getInstance();
    store.saveSplashInfo(info);
    assertEquals(2, store.getSplashInfo().getSplashes().size());
    // Since the store is a singleton, the test ends with it cleared, as the null assertion
    // confirms.
    store.clearSplashInfo();
    assertNull(store.getSplashInfo());
  }
}
