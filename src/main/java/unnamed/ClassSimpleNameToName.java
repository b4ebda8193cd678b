/*
 * Single-argument function that turns a Class into a Kotlin Name built from its simple name, or
 * returns null whenever that simple name fails Name.isValidIdentifier.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class ClassSimpleNameToName extends Lambda implements Function1 {
    public static final ClassSimpleNameToName INSTANCE = new ClassSimpleNameToName();

    ClassSimpleNameToName() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // Any argument that is not a Class fails this cast with ClassCastException.
        Class<?> cls = (Class<?>) o;
        Name name = null;
        String simpleName = cls.getSimpleName();
        if (!Name.isValidIdentifier(simpleName)) {
            simpleName = null;
        }
        if (simpleName != null) {
            name = Name.identifier(simpleName);
        }
        return name;
    }
}
