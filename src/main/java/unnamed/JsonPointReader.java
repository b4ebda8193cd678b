/*
 * Parses one point from a Lottie JSON reader into a PointF, leaving the reader past the point's
 * whole value. In object form, a missing x or y stays 0.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a point given as an array [x, y, ...], an object {"x": .., "y": ..} (a coordinate given as
 * an array takes its first element) or a single number for both coordinates, times scale.
 */
class JsonPointReader {
    /**
     * Precomputed names let selectName return 0 for x and 1 for y without comparing strings.
     */
    private static final JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    static PointF readPoint(JsonReader reader, float scale) throws IOException {
        float x = 0f;
        float y = 0f;
        JsonReader.Token token = reader.peek();
        if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
            // Extra elements, such as a z value, are skipped so that endArray finds the array's
            // end.
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        } else if (token == JsonReader.Token.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.selectName(POINT_NAMES)) {
                    case 0:
                        x = readCoordinate(reader);
                        break;
                    case 1:
                        y = readCoordinate(reader);
                        break;
                    // Unknown keys are skipped by both name and value, keeping the reader in step.
                    default:
                        reader.skipName();
                        reader.skipValue();
                }
            }
            reader.endObject();
        } else {
            // Any other token is read as one number shared by both coordinates; for example, 2
            // with scale 3 gives (6, 6).
            x = (float) reader.nextDouble();
            y = x;
        }
        return new PointF(x * scale, y * scale);
    }

    /**
     * Accepts a bare number or an array; for example, [5, 0] yields 5.
     */
    private static float readCoordinate(JsonReader reader) throws IOException {
        if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        float value = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return value;
    }
}
