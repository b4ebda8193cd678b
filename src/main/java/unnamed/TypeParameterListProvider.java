/*
 * Each invoke builds a new list holding one Px per type parameter declared by the descriptor of
 * classScope, keeping their order. Every call therefore returns its own list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TypeParameterListProvider extends Lambda implements Function0 {
    final Mw.a classScope;

    TypeParameterListProvider(Mw.a classScope) {
        super(0);
        this.classScope = classScope;
    }

    @Override
    public Object invoke() {
        Iterable iterable = classScope.getDescriptor().getDeclaredTypeParameters();
        kv.checkNotNullExpressionValue(iterable, "descriptor.declaredTypeParameters");
        Collection collection = new ArrayList(bu.a(iterable, 10));
        for (Object item : iterable) {
            // Every element is cast to TypeParameterDescriptor, so any other element throws
            // ClassCastException.
            collection.add(new Px(((TypeParameterDescriptor) item)));
        }
        return collection;
    }
}
