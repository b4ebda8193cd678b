/*
 * Adapts MapEntryConverter.convert to a Kotlin Function1 by casting each argument to Map.Entry.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Mapping lambda to reuse it as singleton
 */
class MapEntryMapper implements Function1 {

    public static final MapEntryMapper INSTANCE = new MapEntryMapper();

    public MapEntryMapper() {
    }

    @Override
    public Object invoke(Object entry) {
        // An argument that is not a Map.Entry fails here with ClassCastException.
        return MapEntryConverter.convert((Map.Entry) entry);
    }
}
