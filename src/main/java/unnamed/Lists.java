package unnamed;

import java.util.List;

public abstract class Lists {
    public static List listOf(Object obj) {
        // Wraps obj in a one-element array and returns it as a list.
        return ArrayLists.asList(new Object[]{obj});
    }
}
