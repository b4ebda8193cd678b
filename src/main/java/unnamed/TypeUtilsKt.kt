/*
 * Gets a Type's raw Class via Moshi, e.g. List<String> gives List.
 */
package unnamed

import com.squareup.moshi.Types
import java.lang.reflect.Type

fun Type.getRawClass(): Class<*> = Types.getRawType(this)
