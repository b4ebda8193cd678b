/*
 * Marks a resource as normal or JSON; Gson reads "json" as JSON.
 */
package com.fendezo.common.beauty.domain.model

import com.google.gson.annotations.SerializedName

enum class ResourceType {
    NORMAL,
    
    @SerializedName("json")
    JSON;

    val isJson: Boolean
        get() = this == JSON
}
