package unnamed;

/**
 * Completion handed to a camera bottom type layout's applyBeautyChange, run when the shutter's
 * return animation ends. Every caller in the tree passes null (no completion), so it declares no
 * methods.
 */
public interface BottomAnimationCallback {
}
