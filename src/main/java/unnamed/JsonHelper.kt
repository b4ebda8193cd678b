package unnamed

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The app's shared Moshi. Kotlin classes without a generated adapter are read by reflection.
 */
object JsonHelper {
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /** The shared Moshi's adapter of the type. */
    @JvmStatic
    fun <T> adapter(type: Class<T>): com.squareup.moshi.JsonAdapter<T> = moshi.adapter(type)
}
