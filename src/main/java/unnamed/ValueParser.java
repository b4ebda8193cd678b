package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one keyframe value; the scale applies to values measured in pixels.
 */
interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
