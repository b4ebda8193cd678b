package unnamed

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

/**
 * Keeps the store's Flutter engines (one per engine id, in FlutterEngineCache), the method channel
 * that the benefit screen shares, and the dark mode that the Flutter side last set.
 */
object FlutterEngineManager {
    private var methodChannel: MethodChannel? = null
    private var darkMode = false

    /**
     * The engine cached under engineId; a new one is made and cached on the first call.
     */
    @JvmStatic
    fun fetchFlutterEngine(context: Context, engineId: String): FlutterEngine {
        val cache = FlutterEngineCache.getInstance()
        return cache.get(engineId) ?: FlutterEngine(context.applicationContext).also {
            cache.put(engineId, it)
        }
    }

    @JvmStatic
    fun getMethodChannel(): MethodChannel? = methodChannel

    @JvmStatic
    fun setMethodChannel(channel: MethodChannel) {
        methodChannel = channel
    }

    @JvmStatic
    fun saveDarkMode(isDarkMode: Boolean) {
        darkMode = isDarkMode
    }

    @JvmStatic
    fun isDarkMode(): Boolean = darkMode
}
