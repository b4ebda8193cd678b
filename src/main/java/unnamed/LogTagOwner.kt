package unnamed

/**
 * An object that names its own log tag.
 */
interface LogTagOwner {
    fun provideLogTag(): LogTag
}
