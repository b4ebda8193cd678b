/*
 * Kotlin-reflection-style property: a KCallable with const and lateinit flags and a getter
 * KFunction that refers back to its property.
 */
package unnamed;

import kotlin.reflect.KCallable;
import kotlin.reflect.KFunction;

public interface KotlinProperty extends KCallable {

    interface PropertyHolder {

        KotlinProperty getProperty();
    }

    public interface PropertyGetter extends PropertyHolder, KFunction {
    }

    PropertyGetter getGetter();

    boolean isConst();

    boolean isLateinit();
}
