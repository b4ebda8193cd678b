package unnamed

/**
 * Camera settings as Nelo custom messages: each value goes to NeloStorage and travels with the
 * reports sent after it.
 */
class NeloLogger : CameraConfigBuilder() {

    override fun putValue(key: String, value: String) {
        NeloStorage.put(key, value)
    }

    /**
     * Reports an error that has no exception, under its error code, e.g. ("[GLError]", "draw: glError 0x502").
     */
    fun sendException(errorCode: String, message: String) {
        NeloStorage.report(null, errorCode, message)
    }
}
