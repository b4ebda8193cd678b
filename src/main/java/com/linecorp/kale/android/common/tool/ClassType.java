package com.linecorp.kale.android.common.tool;

import com.annimon.stream.Optional;

import java.util.List;

/**
 * How the sticker tool reads and writes a field: AUTO decides from the field's type, NULLABLE_OBJECT is an object
 * that may be absent, JSON_OBJECT an object kept as JSON.
 */
public enum ClassType {
    AUTO,
    NULLABLE_OBJECT,
    JSON_OBJECT;

    /**
     * The element at idx, or empty when idx is outside the list.
     */
    public static <T> Optional<T> getSelected(List<T> list, int idx) {
        if (list == null || idx < 0 || idx >= list.size()) {
            return Optional.empty();
        }
        return Optional.ofNullable(list.get(idx));
    }
}
