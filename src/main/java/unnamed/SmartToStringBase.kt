package unnamed

import com.linecorp.sodacam.android.utils.StringUtils2

/**
 * Subclasses inherit a toString that delegates to StringUtils2.dumpFields.
 */
abstract class SmartToStringBase protected constructor() {
	override fun toString(): String {
		return StringUtils2.dumpFields(this)
	}
}
