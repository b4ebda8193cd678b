/*
 * Gson TypeToken subclass that carries the generic type List<Long> at runtime.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LongListTypeToken2 extends TypeToken<List<Long>> {
    LongListTypeToken2(MakeupPreferences makeupPreferences) {
    }
}
