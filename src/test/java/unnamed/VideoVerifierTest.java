package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** The gallery refuses a video when the device lists no H.264 encoder for its track (the editor could not encode it). */
@RunWith(RobolectricTestRunner.class)
public class VideoVerifierTest {
  @Test
  public void refusesAVideoTheDeviceCannotEncode() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
    String path = new File("/tmp/clip.mp4").getAbsolutePath();
    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
    assertEquals(-2, new VideoVerifier().verifyPath(path));
  }
}
