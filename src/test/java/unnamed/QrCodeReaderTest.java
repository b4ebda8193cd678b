/*
 * Exercises QrCodeReader.readQrCode on files the test builds. A PNG with one QR code must give
 * back its text, and a PNG with two codes must raise QRMultiCountedException. A blank PNG must
 * raise ZXing's NotFoundException, and a text file must raise InvalidQRCodeException. The picture
 * helper draws the codes with ZXing's QRCodeWriter into a bitmap and writes it as a PNG into a
 * temporary folder, which relies on native graphics mode for real pixels and encoding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.linecorp.sodacam.android.qrscanner.InvalidQRCodeException;
import com.linecorp.sodacam.android.qrscanner.QRMultiCountedException;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The gallery's QR scan reads the one code in a picture, and tells a picture with none or with two apart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeReaderTest {
  /**
   * TemporaryFolder deletes its files after each test, and every call to picture gets a new file.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void readsTheOneCodeInAPicture() throws Exception {
    assertEquals("soda://go?tab=filter", QrCodeReader.Companion.readQrCode(picture("soda://go?tab=filter")));
  }

  @Test
  public void aPictureWithTwoCodesOrNoneIsRefused() throws Exception {
    assertThrows(QRMultiCountedException.class, () -> QrCodeReader.Companion.readQrCode(picture("first", "second")));
    // With no texts the helper still makes a 200 by 200 white image, because the width uses at
    // least one slot.
    assertThrows(NotFoundException.class, () -> QrCodeReader.Companion.readQrCode(picture()));
  }

  @Test
  public void aFileThatIsNoPictureIsRefusedAsInvalid() throws Exception {
    // A file that exists but does not decode as an image is expected to fail differently from an
    // image that simply holds no code.
    File text = folder.newFile("note.txt");
    assertThrows(InvalidQRCodeException.class, () -> QrCodeReader.Companion.readQrCode(text.getPath()));
  }

  /** A white PNG holding one QR code per text, side by side. */
  private String picture(String... texts) throws Exception {
    int size = 200;
    // The width is one 200-pixel slot per text, for example 400 for two texts, and is never zero,
    // which createBitmap would reject.
    Bitmap bitmap = Bitmap.createBitmap(size * Math.max(1, texts.length), size, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.WHITE);
    for (int i = 0; i < texts.length; i++) {
      // encode returns a size by size matrix that includes ZXing's default quiet zone, so
      // neighbouring codes stay apart with a white margin.
      BitMatrix matrix = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, size, size);
      for (int y = 0; y < size; y++) {
        for (int x = 0; x < size; x++) {
          // Slot i shifts its code right by i times size, and only dark modules are painted
          // because the background is already white.
          if (matrix.get(x, y)) bitmap.setPixel(i * size + x, y, Color.BLACK);
        }
      }
    }
    File file = folder.newFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless and ignores the quality argument, so the reader sees exactly the drawn
      // pixels.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }
}
