package unnamed;

import kotlin.collections.CollectionsKt;
import java.util.List;

public abstract class ListUtils {

    /**
     * Builds a one-element list holding o through CollectionsKt.listOf.
     */
    public static List singletonList(Object o) {
        return CollectionsKt.listOf(new Object[]{o});
    }

    /**
     * An empty, read-only list.
     */
    public static List emptyList() {
        return java.util.Collections.emptyList();
    }

}
