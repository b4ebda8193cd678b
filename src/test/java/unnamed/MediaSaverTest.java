/*
 * Writes a three-byte file named shot.jpg into the app cache and passes its path, with image/jpeg,
 * to MediaSaver.addToGallery. The returned pair must hold a non-null Uri and a path ending in
 * .jpg. SavedMediaHolder.info must then hold the same Uri, as a string, and the same path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved picture is registered in the media store, and the save is recorded in SavedMediaHolder. */
@RunWith(RobolectricTestRunner.class)
public class MediaSaverTest {
  @Test
  public void addToGalleryRegistersThePicture() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[] {1, 2, 3});
    }
    // The content is not a real JPEG, and the save is still expected to succeed.
    Pair<Uri, String> saved = MediaSaver.INSTANCE.addToGallery(file.getAbsolutePath(), 0, null, "image/jpeg", null);
    assertNotNull(saved.getFirst());
    assertTrue(saved.getSecond().endsWith(".jpg"));
    assertEquals(saved.getFirst().toString(), SavedMediaHolder.info.getUri());
    assertEquals(saved.getSecond(), SavedMediaHolder.info.getAbsolutePath());
  }
}
