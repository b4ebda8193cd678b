/*
 * Saves a red 8x6 bitmap as a JPG in a job's local folder, stages all of that job's files, and
 * checks the copy's name, folder and size before deleting the local files. Native graphics mode
 * makes the JPG really encoded, so decoding it returns the true width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.linecorp.sodacam.android.jsbridge.common.AiFileTarget;
import com.linecorp.sodacam.android.utils.ImageFileType;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The web pages' AI image files: a picture is saved in a job's local folder and staged as a numbered copy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiImageFilesTest {
  @Test
  public void savedPictureIsStagedAsANumberedCopy() {
    Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);

    File saved = AiImageFiles.INSTANCE.saveBitmap(bitmap, "job", ImageFileType.JPG, "_a");
    assertNotNull(saved);
    // The given suffix and the type's extension end the saved file name.
    assertTrue(saved.getName().endsWith("_a.jpg"));
    assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());

    List<File> staged = AiImageFiles.INSTANCE.stageAll("job");
    assertEquals(1, staged.size());
    File copy = staged.get(0);
    assertEquals(AiImageFiles.INSTANCE.getTargetDir("job", AiFileTarget.STAGE), copy.getParent());
    // Staging inserts an index before the extension: the first file gets _0, so a name ending
    // _a.jpg becomes _a_0.jpg.
    assertTrue(copy.getName().endsWith("_a_0.jpg"));
    // Equal lengths show the staged file is a byte copy of the saved one rather than a re-encode.
    assertEquals(saved.length(), copy.length());

    // Only the local target is cleared here; the staged copy is left and not checked again.
    AiImageFiles.INSTANCE.deleteTarget("job", AiFileTarget.LOCAL);
    assertTrue(AiImageFiles.INSTANCE.getTargetFiles("job", AiFileTarget.LOCAL).isEmpty());
  }
}
