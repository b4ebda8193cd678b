package unnamed

/**
 * A sample's id and the paths of its before and after images, as ScpSampleDataHelper finds them.
 */
data class ScpSampleData(val id: Int, val beforePath: String, val afterPath: String)
