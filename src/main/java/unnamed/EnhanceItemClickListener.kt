package unnamed

import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode

/**
 * Told which enhance mode a row of the edit enhance list was tapped for.
 */
interface EnhanceItemClickListener {
    fun onItemClick(model: EnhanceMode)
}
