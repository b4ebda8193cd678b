/*
 * Singleton Lottie value parser that reads one JSON number and multiplies it by scale.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

public class FloatParser implements ValueParser<Float> {
    public static final FloatParser INSTANCE = new FloatParser();

    private FloatParser() {
    }

    @Override
    public Float parse(JsonReader jsonReader, float scale) throws EOFException {
        // E.g. 12.5 with scale 2 gives 25.0.
        return JsonParseUtils.readFloat(jsonReader) * scale;
    }
}
