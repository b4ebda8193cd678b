package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;

/** A copy whose source is missing fails to its caller and leaves no destination file. */
public class FileUtilTest {
  @Test
  public void aMissingSourceFailsTheCopy() throws Exception {
    File dir = Files.createTempDirectory("copy").toFile();
    File dst = new File(dir, "copy.jpg");

    assertThrows(FileNotFoundException.class, () -> FileUtil.INSTANCE.copyFile(new File(dir, "missing.jpg"), dst));
    assertFalse(dst.exists());
  }
}
