/*
 * Attaches a suppressed exception with Throwable.addSuppressed when the Android API level is 19 or
 * higher, or cannot be read, and otherwise falls back to the inherited SuppressionHelper
 * behaviour.
 */
package unnamed

open class SdkSuppressingThrowable : SuppressionHelper() {

    private fun isSdkAtLeast(level: Int): Boolean {
        val currentSdkVersion = SdkVersion.sdkInt
        // A null level counts as new enough.
        return currentSdkVersion == null || currentSdkVersion >= level
    }

    override fun addSuppressedException(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedException(cause, exception)
        }
    }

    private object SdkVersion {
        /**
         * Read once by reflection on first use; a missing class or field, any thrown error, or a
         * non-positive value yields null.
         */
        val sdkInt: Int? = try {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")
            (sdkIntField[null] as? Int)?.takeIf { it > 0 }
        } catch (throwable: Throwable) {
            null
        }
    }
}
