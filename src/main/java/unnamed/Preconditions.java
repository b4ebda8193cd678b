/*
 * Null-check helpers that throw on a null argument and otherwise return it, or return nothing for
 * checkSet.
 */
package unnamed;

public abstract class Preconditions {
   /**
    * Throws IllegalStateException rather than NullPointerException. The message uses the class's
    * canonical name, which is null for anonymous or local classes.
    */
   public static void checkSet(Object obj, Class cls) {
      if (obj == null) {
         throw new IllegalStateException(cls.getCanonicalName() + " must be set");
      }
   }

   public static Object requireNonNullObject(Object obj) {
      if (obj == null) {
         throw new NullPointerException();
      }
      return obj;
   }

   public static Object checkNotNull(Object obj, String str) {
      if (obj == null) {
         throw new NullPointerException(str);
      }
      return obj;
   }
}
