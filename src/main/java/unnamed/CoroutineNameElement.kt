package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that carries the name of a coroutine.
 */
public class CoroutineNameElement(
    public val name: String
) : AbstractCoroutineContextElement(CoroutineNameElement) {
    /**
     * Key for [CoroutineNameElement] instance in the coroutine context.
     */
    public companion object Key : CoroutineContext.Key<CoroutineNameElement>

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String = "CoroutineName($name)"

    /**
     * Equality and hash depend only on name, so two elements with the same name are
     * interchangeable as set members or map keys.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is CoroutineNameElement &&
                name == other.name

    override fun hashCode(): Int = name.hashCode()
}
