/*
 * Wraps a Java annotation instance as a Kotlin reflection source element, keeping the annotation
 * for later retrieval and reporting no containing source file.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.lang.annotation.Annotation;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile;

import org.jetbrains.annotations.NotNull;

public final class AnnotationSourceElement implements SourceElement {
    @NotNull
    private final Annotation annotation;

    @NotNull
    public final Annotation getAnnotation() {
        return this.annotation;
    }

    @Override
    @NotNull
    public SourceFile getContainingFile() {
        // The same shared no-source-file constant is returned for every instance, and the check
        // enforces the non-null return type.
        SourceFile file = SourceFile.NO_SOURCE_FILE;
        Intrinsics.checkNotNullExpressionValue(file, "SourceFile.NO_SOURCE_FILE");
        return file;
    }

    public AnnotationSourceElement(@NotNull Annotation annotation) {
        Intrinsics.checkNotNullParameter(annotation, "annotation");
        this.annotation = annotation;
    }
}
