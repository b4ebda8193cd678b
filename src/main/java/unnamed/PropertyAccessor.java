/*
 * Kotlin-style property that reads its value or delegate from a receiver and can itself be called
 * as a one-argument function.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface PropertyAccessor extends KotlinProperty, Function1 {
   PropertyAccessor.PropertyGetter getGetter();

   Object get(Object receiver);

   Object getDelegate(Object receiver);

   interface PropertyGetter extends KotlinProperty.PropertyGetter, Function1 {
   }
}
