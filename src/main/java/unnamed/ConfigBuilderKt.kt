package unnamed

import kotlinx.serialization.json.Json as qo6
import kotlinx.serialization.json.JsonBuilder as to6
import kotlinx.serialization.json.JsonConfiguration as wo6

/**
 * Creates a new instance based on [from], configured by [builderAction].
 */
fun buildFrom(from: qo6 = qo6.Default, builderAction: to6.() -> Unit): qo6 {
    // builderAction runs before a() and b() read the builder, so its changes are included.
    val builder = to6(from)
    builder.builderAction()
    val configuration: wo6 = builder.a()
    return hp6(configuration, builder.b())
}
