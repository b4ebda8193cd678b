package unnamed

/**
 * Subclasses inherit a toString that delegates to ToStringUtils.toSmartString.
 */
abstract class SmartToStringBase protected constructor() {
	override fun toString(): String {
		return ToStringUtils.toSmartString(this)
	}
}
