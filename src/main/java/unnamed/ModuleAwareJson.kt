/*
 * Builds a JSON format that, unless its module equals vu9.a(), passes a gd8 made from two
 * configuration values to the module's a() during construction.
 */
package unnamed

import kotlinx.serialization.modules.SerializersModule as uu9
import kotlinx.serialization.json.JsonConfiguration as wo6

internal class ModuleAwareJson(
    configuration: wo6,
    module: uu9,
) : AbstractJsonFormat(configuration, module) {

    init {
        registerSerializers()
    }

    private fun registerSerializers() {
        if (this.serializersModule == vu9.a()) return

        val validatingModule = gd8(
            configuration.o(),
            configuration.d()
        )

        serializersModule.a(validatingModule)
    }
}
