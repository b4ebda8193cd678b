/*
 * Decides whether the device lies between a minimum and a maximum device level code; ACCEPT_ALL is
 * a filter that admits every range.
 */
package unnamed

interface MaxDeviceLevelFilter {
	fun isDeviceLevelInRange(minDeviceLevelCode: String, maxDeviceLevelCode: String): Boolean

	companion object {
		/**
		 * Exposed as a static field to Java callers; returns true for any pair of codes, empty
		 * ones included.
		 */
		@JvmField
		val ACCEPT_ALL: MaxDeviceLevelFilter = object : MaxDeviceLevelFilter {
			override fun isDeviceLevelInRange(minDeviceLevelCode: String, maxDeviceLevelCode: String): Boolean 
	{
				return true
			}
		}
	}
}
