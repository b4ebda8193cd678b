package unnamed

/** One compared face: the id of the preset it belongs to and its similarity score (0 to 1). */
data class FaceSimilarityResult(val id: Int, val score: Float)
