/*
 * Reports whether an app is installed by asking the package manager for its info; a null or empty
 * name, or a failed lookup, gives false.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

/** Whether an app is installed on the device. */
object PackageChecker {
    @JvmStatic
    fun isAvailable(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            // Only whether this throws matters; flags 0 asks for no extra details.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
