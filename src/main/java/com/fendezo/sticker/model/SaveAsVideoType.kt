/*
 * Save-as-video modes; Gson maps each one to the JSON string of the same name.
 */
package com.fendezo.sticker.model

import com.google.gson.annotations.SerializedName

enum  class SaveAsVideoType {
    @SerializedName("AUTOMATIC")
    AUTOMATIC,

    @SerializedName("MANUAL_ON")
    MANUAL_ON,

    @SerializedName("MANUAL_OFF")
    MANUAL_OFF
}
