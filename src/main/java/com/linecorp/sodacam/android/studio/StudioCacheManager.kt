/*
 * Keeps an in-memory record of liked templates: a map from template id to its last liked state,
 * and a list of liked templates, newest first. setLiked updates both together, and callers read or
 * replace them through the getters, which return the live collections.
 */
package com.linecorp.sodacam.android.studio

import com.linecorp.sodacam.android.studio.data.Template

object StudioCacheManager {
    private val likeMap = LinkedHashMap<Long, Boolean>() // template id -> liked
    private val likeTemplates = arrayListOf<Template>()

    private fun insertIfAbsent(template: Template) {
        synchronized(likeTemplates) {
            // Adds at index 0 only when no template with the same id is present, so liking a
            // template again never duplicates it.
            if (likeTemplates.all { it.id != template.id }) likeTemplates.add(0, template)
        }
    }

    private fun removeLikeTemplateList(template: Template) = synchronized(likeTemplates) {
        likeTemplates.removeAll { it.id == template.id }
    }

    fun setLiked(template: Template, liked: Boolean) {
        likeMap[template.id] = liked
        if (liked) {
            insertIfAbsent(template)
        } else {
            removeLikeTemplateList(template)
        }
    }

    fun clear() {
        likeMap.clear()
        synchronized(likeTemplates) { likeTemplates.clear() }
    }

    fun getLikeMap(): MutableMap<Long, Boolean> = likeMap
    fun getLikeTemplates(): MutableList<Template> = likeTemplates
    fun replaceLikeTemplates(list : List<Template>) = synchronized(likeTemplates) {
        likeTemplates.clear()
        likeTemplates.addAll(list)
    }
}
