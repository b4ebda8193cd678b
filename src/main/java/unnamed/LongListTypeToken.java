/*
 * Captures the generic type List<Long> for Gson deserialization.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LongListTypeToken extends TypeToken<List<Long>> {
}
