/*
 * Maps each face tooltip kind to the raw animation resource it plays.
 */
package com.linecorp.sodacam.android.ep.common.face

import androidx.annotation.RawRes
import com.fendezo.soda.android.R

enum class FaceTooltipType(@RawRes val resId: Int) {
	ONE_TOUCH(R.raw.blemish_animation),
	BLEMISH(R.raw.blemish_animation);
}
