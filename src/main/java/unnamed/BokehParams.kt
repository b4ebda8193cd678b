/*
 * Mutable bokeh switch and strength, off with zero intensity by default.
 */
package unnamed

data class BokehParams(
    var bokehOn: Boolean = false,
    var bokehIntensity: Float = 0.0f,
)
