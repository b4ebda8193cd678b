/*
 * Declares an abstract holder whose companion exposes static accessors for a
 * SettingsContentObserver delegate and a ContentResolver. As written, each accessor throws
 * NullPointerException rather than returning.
 */
package unnamed

import android.content.ContentResolver

abstract class ResolverHolder {
    companion object {
        @JvmStatic
        fun getDelegate(holder: ResolverHolder): SettingsContentObserver = throw NullPointerException()

        @JvmStatic
        fun getContentResolver(holder: ResolverHolder): ContentResolver = throw NullPointerException()
    }
}
