/*
 * Singleton member provider for local functions, lambdas, anonymous functions and local variables,
 * whose class, constructor, function and property lookups all throw ReflectionInternalError
 * through fail; only getLocalProperty answers, and it returns null for every index. The private
 * constructor keeps INSTANCE the only object.
 */
package unnamed;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalDeclarationFallback extends ClassMembersProvider {
  public static final LocalDeclarationFallback INSTANCE = new LocalDeclarationFallback();

  @NotNull
  @Override
  public Class<?> getJClass() {
    fail();
    // fail never returns normally, but its Void return type does not tell the compiler so; this
    // throw ends the method and is never reached.
    throw null;
  }

  @Nullable
  @Override
  public PropertyDescriptor getLocalProperty(int index) {
    // No index yields a property, so callers get null here rather than the reflection error.
    return null;
  }

  private LocalDeclarationFallback() {

  }

  @NotNull
  @Override
  public Collection<ConstructorDescriptor> getConstructors() {
    fail();
    throw null;
  }

  @NotNull
  @Override
  public Collection<FunctionDescriptor> getFunctions(@NotNull Name name) {
    Intrinsics.checkParameterIsNotNull(name, "name");
    fail();
    throw null;
  }

  @NotNull
  @Override
  public Collection<PropertyDescriptor> getProperties(@NotNull Name name) {
    Intrinsics.checkParameterIsNotNull(name, "name");
    fail();
    throw null;
  }

  /**
   * Every failing lookup routes through this one method, so all of them raise the same error and
   * message.
   */
  private final Void fail() {
    throw new ReflectionInternalError("Introspecting local functions, lambdas, anonymous functions and local variables is not yet fully supported in Kotlin reflection");
  }
}
