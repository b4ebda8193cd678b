/*
 * Exposes two static constants through getters: the Kotlin Metadata annotation class and one
 * unique plain Object instance.
 */
package unnamed;

import kotlin.Metadata;

public abstract class ClassConstants {
    private static final Class metadataClass = Metadata.class;

    private static final Object sentinel = new Object();

    public static final Object getSentinel() {
        return sentinel;
    }

    public static final Class getMetadataClass() {
        return metadataClass;
    }
}
