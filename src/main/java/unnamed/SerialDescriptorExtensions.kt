/*
 * Extension that returns the element-name set of an a by delegating to
 * SerialElementNames.elementNames.
 */
package unnamed

import kotlinx.serialization.descriptors.a

public fun a.getSerialElementNames(): Set<String> = SerialElementNames.elementNames(this)
