/*
 * Plugs into ZxingResultDecoder through its bitmap hook, so the wrapped zxing Reader sees
 * light-on-dark codes as dark-on-light ones.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;

public class HybridBinarizerReader extends ZxingResultDecoder {

    public HybridBinarizerReader(Reader reader) {
        super(reader);
    }

    @Override
    protected BinaryBitmap createBinaryBitmap(LuminanceSource source) {
        // Each decode binarizes source.invert() with HybridBinarizer, not the source itself.
        return new BinaryBitmap(new HybridBinarizer(source.invert()));
    }
}
