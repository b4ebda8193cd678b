package unnamed;

import java.util.Set;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableSet;

public class CastUtil {
   /**
    * Always throws after trimming the stack trace. The return type lets callers write it in throw
    * position.
    */
   public static ClassCastException throwCastError(ClassCastException e) {
      KotlinChecks.sanitizeStackTrace(e, CastUtil.class.getName());
      throw e;
   }

   // Casts to a mutable Set, rejecting read-only Kotlin collections.
   public static Set asMutableSet(Object value) {
      // Read-only Kotlin collections (marked, but without the mutable-set marker) are rejected
      // even when they implement Set. Null fails instanceof and is returned as null.
      if (value instanceof KMappedMarker && !(value instanceof KMutableSet)) {
         String typeName;
         if (value == null) {
            typeName = "null";
         } else {
            typeName = value.getClass().getName();
         }

         throwCastError(new ClassCastException(CommonHelpers.concatThree(typeName, " cannot be cast to ", "kotlin.collections.MutableSet")));
      }

      try {
         Set set = (Set)value;
         return set;
      } catch (ClassCastException e) {
         throwCastError(e);
         // Never reached, because throwCastError always throws. It only ends this path for the
         // return rules.
         throw null;
      }
   }
}
