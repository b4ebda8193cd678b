/*
 * Returns an Iterator over a non-null array by handing the array to ArrayIterator; a null array
 * fails the parameter check first.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ArrayIterators {
   @NotNull
   public static final <T> Iterator<T> iteratorOf(@NotNull T[] array) {
      Intrinsics.checkParameterIsNotNull(array, "array");
      return new ArrayIterator(array);
   }
}
