package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Field offsets for the queues' ordered index writes, read once through Unsafe.
 */
final class FieldOffsets {
    static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private FieldOffsets() {
    }

    /**
     * The offset of the field named fieldName declared in clz; a missing field is an error.
     */
    static long offsetOf(Class<?> clz, String fieldName) {
        try {
            return UNSAFE.objectFieldOffset(clz.getDeclaredField(fieldName));
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
