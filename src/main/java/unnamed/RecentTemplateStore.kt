/*
 * Process-wide store of an enabled flag per template id, plus a recent list ordered newest first.
 * setTemplateEnabled keeps the two in step: enabling puts the template at the front unless one
 * with the same id is already there, and disabling removes every entry with that id.
 */
package unnamed

import com.linecorp.sodacam.android.studio.data.Template

object RecentTemplateStore {

    /**
     * Keyed by template id and kept in insertion order; a repeated id overwrites its flag in
     * place.
     */
    private val templateFlags = LinkedHashMap<Any, Boolean>()

    private val recentTemplates = ArrayList<Template>()

    fun setTemplateEnabled(template: Template, enabled: Boolean) {
        templateFlags[template.id] = enabled
        if (enabled) {
            addRecentTemplate(template)
        } else {
            removeRecentTemplate(template)
        }
    }

    fun clearAll() {
        templateFlags.clear()
        recentTemplates.clear()
    }

    /**
     * Returns the live map, so callers see later changes.
     */
    fun getTemplateFlags(): Map<Any, Boolean> = templateFlags

    fun getRecentTemplates(): List<Template> = recentTemplates

    /**
     * Replaces the list as given, without checking it for duplicate ids.
     */
    fun replaceRecentTemplates(list: List<Template>) {
        recentTemplates.clear()
        recentTemplates.addAll(list)
    }

    private fun addRecentTemplate(template: Template) {
        synchronized(recentTemplates) {
            val exists = recentTemplates.any { isSameTemplate(template, it) }
            if (!exists) {
                // Inserting at index 0 keeps the newest first; re-enabling an id already present
                // leaves its position unchanged.
                recentTemplates.add(0, template)
            }
        }
    }

    private fun removeRecentTemplate(template: Template) {
        synchronized(recentTemplates) {
            recentTemplates.removeAll { isSameTemplate(template, it) }
        }
    }

    private fun isSameTemplate(template: Template, other: Template): Boolean {
        return other.id == template.id
    }
}
