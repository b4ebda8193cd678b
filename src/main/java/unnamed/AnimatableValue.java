/*
 * Property contract exposing a Setter that is also a Kotlin function.
 */
package unnamed;

import kotlin.reflect.KFunction;

public interface AnimatableValue extends KotlinProperty {
    Setter getSetter();

    public interface Setter extends KotlinProperty.PropertyHolder, KFunction {
    }
}
