/*
 * Property type with two receivers: exposes its delegate and a getter that can be called as a
 * two-argument function.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface DelegateProvider extends KotlinProperty, Function2 {

    Object getDelegate(Object receiver1, Object receiver2);

    Getter getGetter();

    interface Getter extends KotlinProperty.PropertyGetter, Function2 {
    }

}
