package unnamed;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

/**
 * The callback argument is kept, and invoke passes it together with the map.
 */
public final class MapFunction implements Function1 {
    private final PopupManager.PopupMapCallback popupMapCallback;

    public MapFunction(PopupManager.PopupMapCallback popupMapCallback) {
        this.popupMapCallback = popupMapCallback;
    }

    @Override
    public final Object invoke(Object o) {
        return PopupManager.invokeCallback(this.popupMapCallback, (HashMap) o);
    }
}
