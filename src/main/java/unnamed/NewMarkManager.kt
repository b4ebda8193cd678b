package unnamed

/**
 * The "new" marks of edit menus, by key (for example "edit_liquify_bglock"): a key is new while the
 * tag store flags it, and reading it clears the flag for good.
 */
object NewMarkManager {
    fun isNew(key: String): Boolean = TagStore.getFlag(key)

    fun markRead(key: String) {
        TagStore.resetFlag(key)
    }
}
