package unnamed

object ResourceReleaser {
    /**
     * A null holder is ignored.
     */
    @JvmStatic
    fun release(holder: ResourceHolder?) {
        holder?.release()
    }
}
