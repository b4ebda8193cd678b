package unnamed;

/**
 * Told the progress of an indicator's move from one tab to another, from 0 to 1.
 */
public interface IndicatorAnimationListener {
    void onAnimationProgress(float animValue);
}
