/*
 * Holds a mini camera's resource name, titles and optional color strings; EMPTY is a shared
 * instance with no titles and all colors null.
 */
package unnamed

data class MiniCameraItem(
    val resourceName: String,
    val titles: List<String>,
    val titleColor: String?,
    val thumbnailColor: String?,
    val bgColor: String?,
    val shutterColor: String?,
    val closeButtonColor: String?,
    val closeButtonBgColor: String?,
) {
    companion object {
        @JvmField
        val EMPTY = MiniCameraItem("", listOf(), null, null, null, null, null, null)
    }
}
