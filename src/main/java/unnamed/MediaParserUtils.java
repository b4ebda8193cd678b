/*
 * Static helper returning the length that a MediaParser.InputReader reports for its input.
 */
package unnamed;

import android.media.MediaParser;

public abstract class MediaParserUtils {
    public static long getInputLength(MediaParser.InputReader reader) {
        return reader.getLength();
    }
}
