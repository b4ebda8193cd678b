package unnamed;

/**
 * Two time readings; their units are left to implementations.
 */
public interface Clock {

    long getElapsedTime();

    long getCurrentTime();

    /** The section's start: elapsed time is where the played section begins. */
    default long getSectionStart() {
        return getElapsedTime();
    }

    /** The section's end: current time is where the played section stops. */
    default long getSectionEnd() {
        return getCurrentTime();
    }
}
