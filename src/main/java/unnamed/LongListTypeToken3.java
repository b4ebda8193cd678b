/*
 * Gson type token that captures List<Long> for deserializing lists of longs.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LongListTypeToken3 extends TypeToken<List<Long>> {
    LongListTypeToken3(StylePreferences preferences) {
    }
}
