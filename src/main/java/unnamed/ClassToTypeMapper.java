/*
 * Kotlin one-argument function, shared through INSTANCE, that casts its argument to Class and
 * passes it to ReflectionCaches.createKPackageImpl.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

class ClassToTypeMapper implements Function1 {
    public static final ClassToTypeMapper INSTANCE = new ClassToTypeMapper();

    public ClassToTypeMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        return ReflectionCaches.createKPackageImpl((Class) obj);
    }
}
