/*
 * Base for server response models: Serializable, reports success unless overridden, and prints its
 * fields through StringUtils2.dumpFields.
 */
package com.linecorp.sodacam.android.infra.serverapi.purchase

import java.io.Serializable
import com.linecorp.sodacam.android.utils.StringUtils2
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
open class BaseModel : Serializable{
    open fun isSuccess(): Boolean = true

    override fun toString(): String {
        return StringUtils2.dumpFields(this)
    }
}
