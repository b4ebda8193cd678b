package unnamed

/**
 * The photo editor's liquify controller as the liquify commands drive it: the brush size and
 * strength, the restore (undo-brush) mode, clearing and resetting the warp, and refresh, which
 * renders the image again with the current settings. The editor's engine side implements it and
 * the edit view model hands it out (EPLiquifyFragment's controller).
 */
interface LiquifyController {
    /** Drops the warp of the last stroke. */
    fun clear()

    /** Drops every warp, back to the image as it came in. */
    fun reset()

    fun setBrushSize(size: Float)

    fun setStrength(strength: Float)

    /** In restore mode the brush undoes the warp under it instead of pushing pixels. */
    fun setRestoreMode(restore: Boolean)

    fun refresh()

    /**
     * With the lock on, the brush leaves the background still around the people in the photo; the
     * first time it runs the AI process that finds them.
     */
    fun setBackgroundLock(on: Boolean)

    /** Stops a running background-lock AI process. */
    fun cancelBackgroundLock()
}
