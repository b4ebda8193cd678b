/*
 * Picks the Random implementation by Android API level: levels below 34 use the superclass choice,
 * while 34 and above, or an unknown level, get PlatformRandom.
 */
package unnamed

import kotlin.random.Random

open class RandomProvider : SdkSuppressingThrowable() { // Function for getting a random value

    private object BuildVersion {
        /**
         * Read by reflection so the lookup still works where android.os.Build is absent. Any
         * failure or a non-positive value leaves sdkInt null, which isSdkAtLeast treats as new
         * enough.
         */
        val sdkInt = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }.let {
            it?.takeIf { it1 -> it1 > 0 }
        }
    }

    private fun isSdkAtLeast(version: Int): Boolean {
        return BuildVersion.sdkInt == null || BuildVersion.sdkInt >= version
    }

    override fun createRandom(): Random {
        if (!isSdkAtLeast(34)) {
            return super.createRandom()
        }

        return PlatformRandom()
    }
}
