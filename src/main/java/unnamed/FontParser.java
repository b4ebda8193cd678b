package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

abstract class FontParser {
    private static final JsonReader.a NAMES = JsonReader.a.a("fFamily", "fName", "fStyle", "ascent");

    /**
     * Reads one font object; any key absent from the input leaves its string null and ascent at 0.
     */
    static FontInfo parseFont(JsonReader reader) throws EOFException {
        String family = null;
        String name = null;
        String style = null;
        float ascent = 0;

        reader.n();
        while (reader.f0()) {
            // Case numbers follow the order of the names in NAMES, so change both together.
            switch (reader.o0(NAMES)) {
                case 0:
                    family = reader.k0();
                    break;
                case 1:
                    name = reader.k0();
                    break;
                case 2:
                    style = reader.k0();
                    break;
                case 3:
                    ascent = (float) reader.h0();
                    break;
                default:
                    reader.p0();
                    reader.q0();
            }
        }
        reader.b0();

        return new FontInfo(family, name, style, ascent);
    }
}
