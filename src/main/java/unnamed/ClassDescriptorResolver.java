/*
 * Lazily resolves the Kotlin reflection ClassDescriptor for the class named by the shared
 * ClassMappings scope. invoke takes the ClassId and the module data from those mappings. It
 * deserializes local classes directly and searches module dependencies for all others.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.jvm.functions.Function0;

final class ClassDescriptorResolver extends Lambda implements Function0 {
   final ClassMappings.ClassScope scope;

   @Override
   public Object invoke() {
      ClassId id = ClassMappings.classIdOf(this.scope.mappings);
      ReflectionData data = ((ClassMappings.ClassScope)this.scope.mappings.getData().invoke()).getModuleData();
      ClassDescriptor descriptor;
      if (id.isLocal()) {
         descriptor = data.getDeserialization().deserializeClass(id);
      } else {
         descriptor = FindClassInModuleKt.findClassAcrossModuleDependencies(data.getModule(), id);
      }

      // A missing descriptor is reported and ends in a throw, so invoke never returns null.
      if (descriptor == null) {
         ClassMappings.reportUnresolvedClass(this.scope.mappings);
         throw null;
      } else {
         return descriptor;
      }
   }

   ClassDescriptorResolver(ClassMappings.ClassScope scope) {
      super(0);
      this.scope = scope;
   }
}
