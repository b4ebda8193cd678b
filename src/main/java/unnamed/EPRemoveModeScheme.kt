/*
 * Reads the "category" query parameter of a deep link and maps it to the EPRemoveMode whose
 * keyName matches.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model.EPRemoveMode

class EPRemoveModeScheme(schemeData: String) : DeepLinkData(schemeData) {
	fun getRemoveMode(): EPRemoveMode? {
		val categoryValue = getQueryParams()["category"]

		val categoryList: List<EPRemoveMode> = EPRemoveMode.list
		// Null when the parameter is absent or no mode in EPRemoveMode.list has that keyName; the
		// first match wins on duplicates.
		return categoryList.firstOrNull {
			it.keyName == categoryValue
		}
	}

	companion object
}
