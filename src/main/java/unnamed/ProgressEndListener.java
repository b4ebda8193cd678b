package unnamed;

/**
 * Told when a progress overlay's countdown ends (completed, failed or stopped).
 */
public interface ProgressEndListener {

    void onEnd();
}
