/*
 * Wraps one result that may be set later and reports whether it counts as empty.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class ResultContainer<T> {
    public T result;

    /**
     * Null is empty. An EmptyCheckable result decides for itself. Any other non-null value is not
     * empty.
     */
    public boolean isEmpty() {
        if (result == null) {
            return true;
        } else if (result instanceof EmptyCheckable) {
            return ((EmptyCheckable) result).isEmpty();
        } else {
            return false;
        }
    }
}
