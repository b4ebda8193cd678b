/*
 * Kotlin one-argument function that hands a Class to ReflectionCaches.createTypeCache; INSTANCE is
 * a shared instance.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

class ClassNameMapper implements Function1 {
    public static final ClassNameMapper INSTANCE = new ClassNameMapper();

    public ClassNameMapper() {
    }

    @Override
    public Object invoke(Object value) {
        return ReflectionCaches.createTypeCache((Class)value);
    }
}
