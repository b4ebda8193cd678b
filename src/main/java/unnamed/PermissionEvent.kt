package unnamed

/** Events the editor's panels report through PermissionHelper.onEvent (HideAnimatorListener sends HIDDEN). */
enum class PermissionEvent {
    HIDDEN,
}
