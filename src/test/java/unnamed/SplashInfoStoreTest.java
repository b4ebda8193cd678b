package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.splash.model.SplashModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash list the server sent is kept across launches until it is cleared. */
@RunWith(RobolectricTestRunner.class)
public class SplashInfoStoreTest {
  @Test
  public void theStoredSplashListIsReadBackUntilCleared() {
    SplashModel served = new Gson().fromJson("{\"splashes\":[{\"id\":7,\"link\":\"soda://home\"},{\"id\":9}]}", SplashModel.class);
    SplashInfoStore store = SplashInfoStore.getInstance();

    store.saveSplashInfo(served);
    SplashModel kept = store.getSplashInfo();
    assertEquals(served.getSplashes(), kept.getSplashes());

    store.clearSplashInfo();
    assertNull(store.getSplashInfo());
  }
}
