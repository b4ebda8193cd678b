/*
 * Walks a JSON object looking for the "ef" key, whose value is an array of effect entries, and
 * passes over every other key. Each entry is an object with "ty" and "v" keys, and ValueParser
 * builds a BlurEffect from v only when that entry's ty compares equal to 0. When several entries
 * qualify the last one wins, and null means none did.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.BlurEffect;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

abstract class EffectParser {
    private static final JsonReader.Options effectsKeys = JsonReader.Options.of("ef");
    private static final JsonReader.Options typeValueKeys = JsonReader.Options.of("ty", "v");

    private static BlurEffect parseEffectEntry(JsonReader jsonReader, LottieComposition parseContext) throws IOException {
        jsonReader.beginObject();
        boolean typeMatches = false;
        BlurEffect effectModel = null;
        while (jsonReader.hasNext()) {
            // selectName gives the index into typeValueKeys: 0 for "ty", 1 for "v", and anything
            // else for other keys. Order matters: v is parsed only if a matching ty came earlier
            // in the same entry, so an entry with v before ty yields null.
            int index = jsonReader.selectName(typeValueKeys);
            if (index != 0) {
                if (index != 1) {
                    jsonReader.skipName();
                    jsonReader.skipValue();
                } else if (typeMatches) {
                    effectModel = new BlurEffect(AnimatableValueParser.parseFloat(jsonReader, parseContext));
                } else {
                    jsonReader.skipValue();
                }
            } else if (jsonReader.nextInt() != 0) {
                typeMatches = false;
            } else {
                typeMatches = true;
            }
        }
        jsonReader.endObject();
        return effectModel;
    }

    static BlurEffect parseEffects(JsonReader jsonReader, LottieComposition parseContext) throws IOException {
        BlurEffect effectModel = null;
        while (jsonReader.hasNext()) {
            if (jsonReader.selectName(effectsKeys) != 0) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    BlurEffect parseEffectEntry = parseEffectEntry(jsonReader, parseContext);
                    if (parseEffectEntry != null) {
                        effectModel = parseEffectEntry;
                    }
                }
                jsonReader.endArray();
            }
        }
        return effectModel;
    }
}
