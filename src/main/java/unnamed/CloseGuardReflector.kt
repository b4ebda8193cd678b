/*
 * Reaches Android's hidden dalvik.system.CloseGuard by reflection, so leak tracking works where
 * that class exists and quietly does nothing elsewhere. create looks the methods up once. open
 * gets a guard, marks it open with the given label and returns it, or returns null. The caller
 * keeps that object and later hands it to warnIfOpen, which returns whether the warning call went
 * through. Every reflective failure is swallowed.
 */
package unnamed

import java.lang.reflect.Method

/** Uses CloseGuard to detect resource leaks on Android. */
class CloseGuardReflector(
    private val closeGuardGetMethod: Method?,
    private val closeGuardOpenMethod: Method?,
    private val closeGuardWarnIfOpenMethod: Method?
) {
    fun open(closer: String): Any? {
        if (closeGuardGetMethod != null) {
            try {
                val closeGuardInstance = closeGuardGetMethod.invoke(null)
                closeGuardOpenMethod!!.invoke(closeGuardInstance, closer)
                return closeGuardInstance
            } catch (ignored: Exception) {
            }
        }

        return null
    }

    /** Returns true if the close guard's warnIfOpen was invoked successfully.  */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        var reported = false
        if (closeGuardInstance != null) {
            try {
                closeGuardWarnIfOpenMethod!!.invoke(closeGuardInstance)
                reported = true
            } catch (ignored: Exception) {
            }
        }
        return reported
    }

    companion object {
        fun create(): CloseGuardReflector {
            var closeGuardGetMethod: Method? = null
            var closeGuardOpenMethod: Method? = null
            var closeGuardWarnIfOpenMethod: Method? = null

            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                closeGuardGetMethod = closeGuardClass.getMethod("get")
                closeGuardOpenMethod = closeGuardClass.getMethod("open", String::class.java)
                closeGuardWarnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                // A failed lookup clears get, so open then always returns null and there is no
                // guard to pass to warnIfOpen.
                closeGuardGetMethod = null
                closeGuardOpenMethod = null
            }

            return CloseGuardReflector(
                closeGuardGetMethod,
                closeGuardOpenMethod,
                closeGuardWarnIfOpenMethod
            )
        }
    }
}
