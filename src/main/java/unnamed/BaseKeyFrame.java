package unnamed;

/**
 * Base of an animation key frame.
 */
public class BaseKeyFrame {
}
