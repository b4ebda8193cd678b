/*
 * Abstract base whose companion offers Java-callable static accessors that take an instance and
 * name a SourceHandle, an Android ContentResolver and a ContentObserver.
 */
package unnamed

import android.content.ContentResolver
import android.database.ContentObserver

abstract class ResourceAccess {

    companion object {

        @JvmStatic
        fun getSourceHandle(resourceAccess: ResourceAccess): SourceHandle {
            throw NullPointerException()
        }

        @JvmStatic
        fun getResolver(resourceAccess: ResourceAccess?): ContentResolver {
            throw NullPointerException()
        }

        @JvmStatic
        fun getObserver(resourceAccess: ResourceAccess?): ContentObserver {
            throw NullPointerException()
        }
    }
}
