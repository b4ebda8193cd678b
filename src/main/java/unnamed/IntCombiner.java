package unnamed;

/**
 * Combines two ints into one, letting callers pass the operation in.
 */
public interface IntCombiner {
    int combine(int first, int second);
}
