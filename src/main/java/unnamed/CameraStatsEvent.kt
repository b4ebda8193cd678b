package unnamed

/**
 * The camera's list-opening events.
 */
enum class CameraStatsEvent {
    FILTER_LIST_OPEN,
    STYLE_LIST_OPEN
}
