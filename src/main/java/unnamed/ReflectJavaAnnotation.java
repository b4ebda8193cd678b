/*
 * Wraps a runtime Annotation instance as a JavaAnnotation. The class id and the resolved class
 * both come from the annotation's type. Arguments are read by invoking each method declared on
 * that type against the instance. Equality and hashing delegate to the wrapped annotation, so
 * wrappers of equal annotations are equal and hash alike.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotation;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotationArgument;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.JvmClassMappingKt;

public final class ReflectJavaAnnotation extends ReflectJavaElement implements JavaAnnotation {

    @NotNull
    public final Annotation getAnnotation() {
        return this.annotation;
    }

    @NotNull
    public ClassId getClassId() {
        // Goes from the instance to its Kotlin annotation class and back to the Java Class, then
        // derives the ClassId from that class.
        return ClassLoaders.classIdOf(JvmClassMappingKt.getJavaClass(JvmClassMappingKt.getAnnotationClass(this.annotation)));
    }

    public JavaClass resolve() {
        return new ReflectedType(JvmClassMappingKt.getJavaClass(JvmClassMappingKt.getAnnotationClass(this.annotation)));
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ReflectJavaAnnotation.class.getName());
        sb.append(": ");
        sb.append(this.annotation);
        return sb.toString();
    }

    public int hashCode() {
        return this.annotation.hashCode();
    }

    public boolean equals(@Nullable Object obj) {
        return (obj instanceof ReflectJavaAnnotation) && Intrinsics.areEqual(this.annotation, ((ReflectJavaAnnotation) obj).annotation);
    }

    @NotNull
    public Collection<JavaAnnotationArgument> getArguments() {
        try {
            // The declared methods of an annotation type are its elements, so each yields one
            // argument named after it, in no guaranteed order. For example, @Foo(x = 1) gives one
            // argument x with value 1.
            Method[] declaredMethods = JvmClassMappingKt.getJavaClass(JvmClassMappingKt.getAnnotationClass(this.annotation)).getDeclaredMethods();
            Intrinsics.checkExpressionValueIsNotNull(declaredMethods, "annotation.annotationClass.java.declaredMethods");
            ArrayList arrayList = new ArrayList(declaredMethods.length);
            for (Method method : declaredMethods) {
                Object invoke = method.invoke(this.annotation);
                Intrinsics.checkExpressionValueIsNotNull(invoke, "method.invoke(annotation)");
                Intrinsics.checkExpressionValueIsNotNull(method, "method");
                arrayList.add(AnnotationArgument.create(invoke, Name.identifier(method.getName())));
            }
            return arrayList;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked reflection exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause. The
        // method never returns normally; callers write "throw sneakyThrow(...)" only to satisfy
        // the compiler's flow analysis.
        throw (T) thrown;
    }

    public ReflectJavaAnnotation(@NotNull Annotation annotation) {
        super();
        Intrinsics.checkParameterIsNotNull(annotation, "annotation");
        this.annotation = annotation;
    }

    @NotNull
    private final Annotation annotation;
}
