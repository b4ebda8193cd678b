package unnamed

/**
 * Feature-availability check that a camera bottom layout subclass hands to its base; the base
 * only holds it, so no check is declared here yet.
 */
interface FeatureChecker
