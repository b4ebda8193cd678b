package unnamed;

/**
 * Two time readings; their units are left to implementations.
 */
public interface Clock {

    long getElapsedTime();

    long getCurrentTime();
}
