/*
 * Registers a handler with the engine event bridge when constructed and removes it in release, so
 * release is needed to detach it. The handler claims only the "getAppSetting" name, ignores
 * onEvent, and returns an empty string for any other name passed to apply.
 */
package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.linecorp.kuru.attribute.Releasable as Releasable2

class AppSettingBridgeController(
    renderer: ImageEditRenderer,
    private val kuruEngineEventBridge: EngineEventHandler
) : BaseImageController(renderer), Releasable2 {

    lateinit var simpleEventCaller: SimpleEventCaller

    private val appSettingHandler = object : EventHandler2 {
        override fun onEvent(arg: String) = Unit

        override fun isNameForMe(name: String): Boolean {
            return name == "getAppSetting"
        }

        override fun apply(name: String, arg: String): String {
            if (name == "getAppSetting") {
                simpleEventCaller
                throw NullPointerException()
            }

            return ""
        }
    }

    override fun onStart() {}

    init {
        // This init block comes after appSettingHandler's initializer, so the handler already
        // exists when it is registered; moving the block above the property would register null.
        kuruEngineEventBridge.addListener(appSettingHandler)
    }

    override fun release() {
        kuruEngineEventBridge.removeListener(appSettingHandler)
    }

    interface SimpleEventCaller

}
