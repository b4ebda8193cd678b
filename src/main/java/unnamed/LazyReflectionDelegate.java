/*
 * A zero-argument Kotlin lambda that, when invoked, gets the Java class of the holder's owner and
 * returns the ReflectionCache entry for that class's loader.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LazyReflectionDelegate extends Lambda implements Function0 {
    final ClassMembersProvider.Holder outer;

    public final Object invoke() {
        final Class jClass = ((ClassMembersProvider.Holder) outer).owner.getJClass();
        return ReflectionCache.forClass(jClass);
    }


    LazyReflectionDelegate(ClassMembersProvider.Holder holder) {
        super(0);
        outer = holder;
    }
}
