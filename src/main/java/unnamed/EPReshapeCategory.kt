/*
 * A value type pairing a key name and a face location type with a text resource id.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.FaceLocationType

data class EPReshapeCategory(
    val keyName: String,
    val type: FaceLocationType,
    val textRes: Int
)
