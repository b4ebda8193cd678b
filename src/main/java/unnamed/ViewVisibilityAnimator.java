package unnamed;

import android.view.View;

/**
 * Fades a view in or out through VisibilityAnimator, which applies the visibility when the fade
 * ends. Showing takes 100 ms, hiding 300 ms, unless a duration is given. An instance holds one
 * change (animate, visible) to apply to a view.
 */
public class ViewVisibilityAnimator {

    private final boolean animate;
    private final boolean visible;

    public ViewVisibilityAnimator(boolean animate, boolean visible) {
        this.animate = animate;
        this.visible = visible;
    }

    public void applyTo(View view) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE, animate);
    }

    public static void setVisibility(View view, int visibility, boolean animate) {
        VisibilityAnimator.animateVisibility(view, visibility, animate);
    }

    public static void setVisibility(View view, int visibility, boolean animate, int duration) {
        setVisibilityWithDuration(view, visibility, animate, duration);
    }

    public static void setVisibilityWithDuration(View view, int visibility, boolean animate, int duration) {
        VisibilityAnimator.animateVisibilityWithDuration(view, visibility, animate, duration);
    }
}
