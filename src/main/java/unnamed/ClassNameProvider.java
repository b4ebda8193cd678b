/*
 * Computes a class name on demand as a no-argument function over a ClassMappings.ClassScope
 * receiver, and variant picks which name invoke returns. Variant 0 gives the fully qualified name
 * and variant 1 gives the short name or a local-class name. Anonymous classes give null for both
 * variants.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.jvm.functions.Function0;

public final class ClassNameProvider extends Lambda implements Function0 {
  public final int variant;
  public final Object receiver;

  /**
   * Variant 0 yields the qualified name, variant 1 the simple name; null for anonymous classes.
   */
  @Override
  public final Object invoke() {
    String canonicalName;
    // Any variant other than 0 or 1 falls to the default branch and throws.
    int kind = this.variant;
    switch(kind) {
      case 0:
        if(((ClassMappings.ClassScope) this.receiver).owner.getJClass().isAnonymousClass()) {
          canonicalName = null;
        } else {
          ClassId classId = ClassMappings.getClassId(((ClassMappings.ClassScope) this.receiver).owner);
          // Local classes have no single qualified name, so variant 0 also returns null for them.
          canonicalName = classId.isLocal() ? null : classId.asSingleFqName().asString();
        }

        return canonicalName;
      case 1:
        canonicalName = null;
        if(!((ClassMappings.ClassScope) this.receiver).owner.getJClass().isAnonymousClass()) {
          ClassId path = ClassMappings.getClassId(((ClassMappings.ClassScope) this.receiver).owner);
          if(path.isLocal()) {
            ClassMappings.ClassScope scope = (ClassMappings.ClassScope) this.receiver;
            // For local classes the name comes from getLocalClassName on the class itself instead
            // of from the ClassId.
            canonicalName = ClassMappings.ClassScope.getLocalClassName(scope, scope.owner.getJClass());
          } else {
            canonicalName = path.getShortClassName().asString();
            Intrinsics.f(canonicalName, "classId.shortClassName.asString()");
          }
        }

        return canonicalName;
      default:
        throw null;
    }
  }

  public ClassNameProvider(int variant, Object receiver) {
    super(0);
    this.variant = variant;
    this.receiver = receiver;
  }
}
