package unnamed

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

/**
 * The adapter factory is added after configure runs, so Moshi consults adapters that configure adds
 * ahead of it.
 */
fun buildMoshi(configure: Moshi.Builder.() -> Unit = {}): Moshi {
    return Moshi.Builder()
        .apply(configure)
        .add(JsonAdapterFactory())
        .build()
}
