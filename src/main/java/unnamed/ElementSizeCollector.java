/*
 * Callback that records each element's length plus 4 in the list given at construction, without
 * reading the stream. The Op argument is not kept.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class ElementSizeCollector implements Op.c {
    final ArrayList elementSizes;

    ElementSizeCollector(Op queueFile, ArrayList sizes) {
        super();
        this.elementSizes = sizes;
    }

    @Override
    public synchronized void a(InputStream stream, int length) throws IOException {
        try {
            // Example: a length of 10 is stored as 14.
            this.elementSizes.add(Integer.valueOf(length + 4));
        } catch(Exception ex) {
            Log.e("[NELO2]", "elementSizeList.add(length + Element.HEADER_LENGTH); error occur > " + length + 4 + " : " + ex.getMessage());
        }
    }
}
