/*
 * Writable property: sets a value on a target and exposes its setter as a Function2.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface Property2 extends PropertyAccessor, AnimatableValue {
    void set(Object target, Object value);
    SetterFunction getSetter();

    public interface SetterFunction extends AnimatableValue.Setter, Function2 {
    }
}
