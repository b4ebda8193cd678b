/*
 * Singleton one-argument Kotlin function that casts its argument to Class, checks it is not null
 * and returns ReflectionCache.forClass for it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

final class ClassWrapper extends Lambda implements Function1 {
    public static final ClassWrapper INSTANCE = new ClassWrapper();

    @Override
    public Object invoke(Object value) {
        Class type = (Class) value;
        Intrinsics.checkNotNullExpressionValue(type, "it");
        return ReflectionCache.forClass(type);
    }

    ClassWrapper() {
        super(1);
    }
}
