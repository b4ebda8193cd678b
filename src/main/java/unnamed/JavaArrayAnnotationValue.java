/*
 * An array-valued annotation argument that keeps the raw element array and builds a new list of
 * AnnotationArgument wrappers, one per element, on each getElements call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaArrayAnnotationArgument;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class JavaArrayAnnotationValue extends AnnotationArgument implements JavaArrayAnnotationArgument {
    private final Object[] values;

    public JavaArrayAnnotationValue(@Nullable Name name, @NotNull Object[] values) {
        super(name);
        // Rejects a null array at construction, so getElements can read its length safely.
        Intrinsics.checkNotNullParameter(values, "values");
        this.values = values;
    }

    @Override
    @NotNull
    public List<AnnotationArgument> getElements() {
        Object[] values = this.values;
        // Sized to the element count, since every element adds exactly one entry.
        ArrayList<AnnotationArgument> list = new ArrayList<>(values.length);
        for (Object value : values) {
            if (value == null) {
                // A null element throws here, so a list that is only partly built is never
                // returned; the throw below only satisfies the compiler.
                Intrinsics.throwNpe();
                throw null;
            }
            // Each element is wrapped with a null name.
            list.add(AnnotationArgument.create(value, null));
        }
        return list;
    }

}
