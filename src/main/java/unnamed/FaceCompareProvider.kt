package unnamed

/**
 * What the face comparison (FaceSimilarityFinder) is given to reach the stored preset faces it
 * compares with. No caller calls a member yet.
 */
object FaceCompareProvider
