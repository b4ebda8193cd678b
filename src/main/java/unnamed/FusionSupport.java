package unnamed;

/**
 * Requests fusion with the given mode. Implementations define what the returned int means.
 */
public interface FusionSupport extends ValueQueue {
    int requestFusion(int mode);
}
