/*
 * Pairs a permission string with its tooltip text; create builds an instance from the same two
 * values.
 */
package unnamed

data class PermissionTooltipData(
    val permission: String,
    val text: String
) {
    companion object {
        // region methods

        fun create(
            permission: String,
            text: String
        ): PermissionTooltipData {
            return PermissionTooltipData(permission, text)
        }

        // endregion
    }
}
