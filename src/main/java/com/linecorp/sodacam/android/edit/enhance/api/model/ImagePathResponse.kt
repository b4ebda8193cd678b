/*
 * Fixes the data payload type of BaseEnhanceResponse to ImagePathData.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ImagePathResponse : BaseEnhanceResponse<ImagePathData>()
