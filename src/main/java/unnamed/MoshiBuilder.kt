package unnamed

import com.squareup.moshi.Moshi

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
