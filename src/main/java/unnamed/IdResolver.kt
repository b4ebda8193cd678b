/*
 * Returns the id supplied by the context, falling back to SettingsHolder's default id when that id
 * is blank.
 */
package unnamed

import android.content.Context

object IdResolver {

    @JvmStatic
    fun resolveOrDefault(ctx: Context): String {
        val id = ContextStringProvider.getString(ctx)
        if (id.isBlank()) {
            // fallback
            return SettingsHolder.get().defaultId
        }
        return id
    }
}
