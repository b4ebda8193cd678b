/*
 * Walks a JSON object looking for the "ef" key, whose value is an array of effect entries, and
 * passes over every other key. Each entry is an object with "ty" and "v" keys, and ValueParser
 * builds an EffectModel from v only when that entry's ty compares equal to 0. When several entries
 * qualify the last one wins, and null means none did.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

abstract class EffectParser {
    private static final JsonReader.Options effectsKeys = JsonReader.Options.of("ef");
    private static final JsonReader.Options typeValueKeys = JsonReader.Options.of("ty", "v");

    private static EffectModel parseEffectEntry(JsonReader jsonReader, ParseContext parseContext) throws EOFException {
        jsonReader.n();
        boolean typeMatches = false;
        EffectModel effectModel = null;
        while (jsonReader.a0()) {
            // selectName gives the index into typeValueKeys: 0 for "ty", 1 for "v", and anything
            // else for other keys. Order matters: v is parsed only if a matching ty came earlier
            // in the same entry, so an entry with v before ty yields null.
            int index = jsonReader.selectName(typeValueKeys);
            if (index != 0) {
                if (index != 1) {
                    jsonReader.p0();
                    jsonReader.q0();
                } else if (typeMatches) {
                    effectModel = new EffectModel(ValueParser.parseValue(jsonReader, parseContext));
                } else {
                    jsonReader.q0();
                }
            } else if (jsonReader.i0() != 0) {
                typeMatches = false;
            } else {
                typeMatches = true;
            }
        }
        jsonReader.z();
        return effectModel;
    }

    static EffectModel parseEffects(JsonReader jsonReader, ParseContext parseContext) throws EOFException {
        EffectModel effectModel = null;
        while (jsonReader.a0()) {
            if (jsonReader.selectName(effectsKeys) != 0) {
                jsonReader.p0();
                jsonReader.q0();
            } else {
                jsonReader.m();
                while (jsonReader.a0()) {
                    EffectModel parseEffectEntry = parseEffectEntry(jsonReader, parseContext);
                    if (parseEffectEntry != null) {
                        effectModel = parseEffectEntry;
                    }
                }
                jsonReader.o();
            }
        }
        return effectModel;
    }
}
