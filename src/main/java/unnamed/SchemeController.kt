/*
 * Holds a scheme string until the controller is ready, then hands it once to SchemeProcessor. The
 * scheme and the enable flag may arrive in either order.
 */
package unnamed

class SchemeController(
    private val schemeProcessor: SchemeProcessor
) {
    private var scheme: String? = null
    private var ready: Boolean = false

    /**
     * Processing waits until enabled; the stored scheme is then cleared.
     */
    private fun applyScheme(enabled: Boolean, scheme: String?) {
        // The field is cleared before process runs, so a nested setEnabled or setScheme call made
        // during processing cannot pass the same scheme again.
        if (enabled && scheme != null) {
            this.scheme = null
            schemeProcessor.process(scheme)
        }
    }

    fun setEnabled(enabled: Boolean) {
        ready = enabled
        applyScheme(enabled, scheme)
    }

    fun setScheme(scheme: String) {
        this.scheme = scheme
        applyScheme(ready, scheme)
    }
}
