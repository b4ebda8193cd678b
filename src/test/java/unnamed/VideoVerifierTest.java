/*
 * Checks that VideoVerifier returns -2 for three inputs. The first is an AVC track registered for
 * a path with Robolectric's ShadowMediaExtractor. The second is a file the test names Matroska,
 * whose only registered track is subtitles. The third is the same kind of file reached as a
 * FileProvider content URI. Each test first marks external storage as mounted and registers stats
 * for it with ShadowStatFs, so storage reads see a mounted volume with blocks available.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** The gallery refuses a video when the device lists no H.264 encoder for its track (the editor could not encode it). */
@RunWith(RobolectricTestRunner.class)
public class VideoVerifierTest {
  @Test
  public void refusesAVideoTheDeviceCannotEncode() {
    // Storage state and stats are sandbox shadows that Robolectric resets between tests, so each
    // test sets them again.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The three counts are the block count, the free blocks and the available blocks for the
    // external storage directory.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
    // No file is written at this path; ShadowMediaExtractor matches the track to the DataSource
    // built from the path string.
    String path = new File("/tmp/clip.mp4").getAbsolutePath();
    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
    // The 16 bytes are the track's sample data, and what matters is the AVC format, for which the
    // class comment says the device lists no encoder.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
    assertEquals(-2, new VideoVerifier().verifyPath(path));
  }

  @Test
  public void refusesAMatroskaFileAfterTheTsSnifferPeeked() throws IOException {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
    // createTempFile gives a unique name ending in .mkv, and deleteOnExit removes the file when
    // the JVM exits.
    File file = File.createTempFile("clip", ".mkv");
    file.deleteOnExit();
    // The buffer is longer than the peek described below, and apart from the header bytes it stays
    // zero.
    byte[] bytes = new byte[1000];
    // An EBML header id with an empty header; the TS sniffer, tried first, peeks 940 bytes.
    bytes[0] = 0x1A; bytes[1] = 0x45; bytes[2] = (byte) 0xDF; bytes[3] = (byte) 0xA3; bytes[4] = (byte) 0x80;
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    String path = file.getAbsolutePath();
    // The only track registered for this path is a subtitle track, so the extractor offers no
    // video track.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createSubtitleFormat("text/vtt", "en"), new byte[16]);
    assertEquals(-2, new VideoVerifier().verifyPath(path));
  }

  @Test
  public void refusesAMatroskaFilePickedAsAContentUri() throws IOException {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
    Context context = RuntimeEnvironment.getApplication();
    // The file sits in the app cache directory, and FileProvider.getUriForFile builds a content
    // URI for it under the given authority.
    File file = new File(context.getCacheDir(), "clip.mkv");
    byte[] bytes = new byte[1000];
    bytes[0] = 0x1A; bytes[1] = 0x45; bytes[2] = (byte) 0xDF; bytes[3] = (byte) 0xA3; bytes[4] = (byte) 0x80;
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    Uri uri = FileProvider.getUriForFile(context, "com.fendezo.soda.android.fileprovider", file);
    // The track is registered for the URI data source with no headers, so it applies when the same
    // URI is opened.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri, null), MediaFormat.createSubtitleFormat("text/vtt", "en"), new byte[16]);
    // verifyUri takes the context to open the content URI, unlike verifyPath, which takes only a
    // path.
    assertEquals(-2, new VideoVerifier().verifyUri(context, uri));
  }
}
