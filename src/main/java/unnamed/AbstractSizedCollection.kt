/*
 * Collection base whose subclasses must supply size; other methods come from AbstractCollection.
 */
package unnamed

import java.util.AbstractCollection

abstract class AbstractSizedCollection protected constructor() : AbstractCollection<Any?>() {
    abstract override val size: Int
}
