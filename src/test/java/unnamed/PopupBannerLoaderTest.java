/*
 * Creates the folder that BannerSynchronize.getBannerImagePath gives for a banner with id 7,
 * writes 7.json there holding one bannerType field, and checks that PopupBannerLoader parses it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.linecorp.apiSycn.BannerSynchronize;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.camera.model.PopupBannerJson;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A popup banner's description is read from <id>.json in the banner's download folder. */
@RunWith(RobolectricTestRunner.class)
public class PopupBannerLoaderTest {
  @Test
  public void readsTheBannersJson() throws Exception {
    Banner banner = new Banner();
    banner.setId(7L);
    banner.setImage("https://example.invalid/banner/b1.zip");
    // The folder comes from the same path helper, so the test does not hard-code a location;
    // mkdirs creates it in the fresh sandbox.
    File dir = new File(BannerSynchronize.INSTANCE.getBannerImagePath(banner));
    dir.mkdirs();
    // The file name is the banner id followed by .json, so a different id would point at a
    // different file.
    try (FileWriter w = new FileWriter(new File(dir, "7.json"))) {
      w.write("{\"bannerType\":\"event\"}");
    }
    PopupBannerJson json = new PopupBannerLoader().loadPopupBanner(banner);
    assertEquals("event", json.getBannerType());
  }
}
