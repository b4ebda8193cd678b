/*
 * Abstract base whose companion offers Java-callable static accessors that take an instance and
 * name a SourceHandle and an Android ContentResolver.
 */
package unnamed

import android.content.ContentResolver

abstract class ResourceAccess {

    companion object {

        @JvmStatic
        fun getSourceHandle(resourceAccess: ResourceAccess): SourceHandle {
            throw NullPointerException()
        }

        @JvmStatic
        fun getResolver(resourceAccess: ResourceAccess): ContentResolver {
            throw NullPointerException()
        }
    }
}
