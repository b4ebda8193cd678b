package unnamed

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

/**
 * The adapter factory is added before configure runs, so Moshi consults it ahead of adapters that
 * configure adds.
 */
fun buildMoshi(configure: Moshi.Builder.() -> Unit = {}): Moshi {
    return Moshi.Builder()
        .add(JsonAdapterFactory())
        .apply(configure)
        .build()
}
