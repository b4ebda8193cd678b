package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new max texture size is stored, and the device level is detected again and stored with it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPrefsTest {
  @Test
  public void newTextureSizeStoresSizeAndLevel() {
    DeviceInfoPrefs prefs = DeviceInfoPrefs.getInstance();
    assertEquals(DeviceLevelHelper.DEFAULT_MAX_TEXTURE_SIZE, prefs.getMaxTextureSize());
    prefs.setMaxTextureSize(4096);
    assertEquals(4096, prefs.getMaxTextureSize());
    assertEquals(DeviceLevelHelper.detectDeviceLevel(), prefs.getDeviceLevel());
  }
}
