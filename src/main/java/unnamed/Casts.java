package unnamed;

/**
 * Cast checks left where the code casts a value to a type that has no instances in the app: only
 * null passes such a cast, so any other value fails with ClassCastException, as the cast would.
 * The three names are the forms the callers use; they check the same thing.
 */
public final class Casts {
   private Casts() {
   }

   public static void checkCast(Object value) {
      checkNull(value);
   }

   public static void check(Object value) {
      checkNull(value);
   }

   public static void checkNull(Object value) {
      if (value != null) {
         throw new ClassCastException(value.getClass().getName() + " cannot be cast to a type with no instances");
      }
   }
}
