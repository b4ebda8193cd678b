package unnamed;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

/**
 * The callback argument is not kept, and invoke passes null together with the map.
 */
public final class MapFunction implements Function1 {
    public MapFunction(PopupManager.PopupMapCallback popupMapCallback) {
    }

    @Override
    public final Object invoke(Object o) {
        return PopupManager.invokeCallback(null, (HashMap) o);
    }
}
