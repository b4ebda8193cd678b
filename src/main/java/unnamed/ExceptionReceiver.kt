package unnamed

/**
 * Keeps the exception that a background run threw, so that it can be reported when the run ends.
 */
interface ExceptionReceiver {

    fun setException(exception: Exception)
}
