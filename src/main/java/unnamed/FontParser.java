/*
 * Reads one JSON font object into a FontInfo, taking fFamily, fName, fStyle and ascent and
 * skipping every other key.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;
import java.io.IOException;

abstract class FontParser {
    private static final JsonReader.Options NAMES = JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");

    static FontInfo parseFont(JsonReader reader) throws EOFException {
        try {
        String family = null;
        String name = null;
        String style = null;
        float ascent = 0;

        reader.beginObject();
        while (reader.hasNext()) {
            // selectName returns the key's index in NAMES, so the case numbers follow that order;
            // a key not in the list gives -1 and falls to default.
            switch (reader.selectName(NAMES)) {
                case 0:
                    family = reader.nextString();
                    break;
                case 1:
                    name = reader.nextString();
                    break;
                case 2:
                    style = reader.nextString();
                    break;
                case 3:
                    ascent = (float) reader.nextDouble();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();

        // Absent keys leave the strings null and ascent at 0.
        return new FontInfo(family, name, style, ascent);
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
