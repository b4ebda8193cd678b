/*
 * Builds an annotation's text form on demand: an at sign, the annotation class's canonical name,
 * then the argument map's entries in parentheses. The Kotlin null check makes invoke fail rather
 * than return null.
 */
package unnamed;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

final class AnnotationToStringSupplier extends Lambda implements Function0 {
    final Class annotationClass;
    final Map arguments;

    AnnotationToStringSupplier(Class cls, Map map) {
        super(0);
        this.annotationClass = cls;
        this.arguments = map;
    }

    @Override
    public Object invoke() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('@');
        // getCanonicalName returns null for local or anonymous classes, and the builder then
        // appends the text "null".
        stringBuilder.append(this.annotationClass.getCanonicalName());
        // Entries come in the map's iteration order, separated by ", ", and each is formatted by
        // AnnotationEntryFormatter.INSTANCE.
        CollectionUtil.joinTo(this.arguments.entrySet(), stringBuilder, ", ", "(", ")", 0, null, AnnotationEntryFormatter.INSTANCE, 48, null);
        String stringBuilder2 = stringBuilder.toString();
        Intrinsics.checkExpressionValueIsNotNull(stringBuilder2, "StringBuilder().apply(builderAction).toString()");
        return stringBuilder2;
    }
}
