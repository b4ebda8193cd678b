package unnamed

/**
 * Progress display of a screen.
 */
interface ActivityCallbacks {
    fun showProgress()

    fun hideProgress()

    fun cancelProgress()
}
