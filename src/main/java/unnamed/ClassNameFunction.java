/*
 * Singleton Kotlin function that casts its argument to Class and returns
 * ReflectionCaches.createNullableType for it; a non-Class argument throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

class ClassNameFunction implements Function1 {
    public static final ClassNameFunction INSTANCE = new ClassNameFunction();

    public ClassNameFunction() {
    }

    @Override
    public Object invoke(Object it) {
        return ReflectionCaches.createNullableType((Class) it);
    }
}
