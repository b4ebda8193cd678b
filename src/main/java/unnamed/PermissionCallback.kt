package unnamed

/**
 * The answer of a permission request: granted or not.
 */
fun interface PermissionCallback {
    fun onSelect(granted: Boolean)
}
