/*
 * Decodes a barcode from a luminance source with a ZXing reader after binarizing it with
 * HybridBinarizer, and returns null instead of throwing when nothing is found. Points passed to
 * foundPossibleResultPoint are collected; the list is cleared at the start of each decode, and
 * getFoundPoints returns a copy.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ZxingResultDecoder implements ResultPointCallback {
    private List foundPoints;
    private Reader reader;

    public ZxingResultDecoder(Reader reader) {
        this.foundPoints = new ArrayList();
        this.reader = reader;
    }

    protected BinaryBitmap createBinaryBitmap(LuminanceSource source) {
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    public Result decode(LuminanceSource source) {
        return this.decodeWithReader(this.createBinaryBitmap(source));
    }

    protected Result decodeWithReader(BinaryBitmap bitmap) {
        this.foundPoints.clear();
        try {
            // A MultiFormatReader goes through decodeWithState, which keeps the hints set on it
            // earlier instead of resetting them.
            return this.reader instanceof MultiFormatReader ? ((MultiFormatReader)this.reader).decodeWithState(bitmap) : this.reader.decode(bitmap);
        }
        catch(Exception ignored) {
        }
        finally {
            // reset runs whether decoding succeeded or failed, leaving the reader ready for the
            // next frame.
            this.reader.reset();
        }
        return null;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        this.foundPoints.add(point);
    }

    public List getFoundPoints() {
        // Returns a copy, so later decodes do not change a list a caller already holds.
        return new ArrayList(this.foundPoints);
    }
}
