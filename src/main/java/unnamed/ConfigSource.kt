package unnamed

/**
 * A source of camera touch settings that CenterLayoutTouchListener may be given. Its only caller
 * passes none and no member of it is called yet.
 */
interface ConfigSource
