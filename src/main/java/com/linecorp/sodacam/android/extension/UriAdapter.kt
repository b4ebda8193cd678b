/*
 * Converts Android Uri values to and from JSON strings for Moshi.
 */
package com.linecorp.sodacam.android.extension

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.FromJson as m45
import com.squareup.moshi.ToJson as sbb

class UriAdapter: JsonAdapter<Uri>() {

    @m45
    override fun fromJson(reader: JsonReader): Uri? {
        // nextString throws on a JSON null, so this never returns null despite the nullable type.
        return Uri.parse(reader.nextString())
    }

    @sbb
    override fun toJson(writer: JsonWriter, value: Uri?) {
        // A null Uri passes null to value, which writes a JSON null.
        writer.value(value?.toString())
    }

}
