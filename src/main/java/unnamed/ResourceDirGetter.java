package unnamed;

/**
 * A function of one value, such as a test on a draw type or a change to a float.
 */
public interface ResourceDirGetter {
    Object matches(Object value);
}
