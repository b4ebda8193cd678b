package unnamed;

import android.view.View;

/**
 * Fades a view in or out and applies the visibility when the fade ends, as VisibilityAnimator
 * does. Showing takes 100 ms, hiding 300 ms, unless a duration is given. An instance holds one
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
        setVisibilityWithDuration(view, visibility, animate, visibility == View.VISIBLE ? 100 : 300);
    }

    public static void setVisibility(View view, int visibility, boolean animate, int duration) {
        setVisibilityWithDuration(view, visibility, animate, duration);
    }

    public static void setVisibilityWithDuration(final View view, final int visibility, boolean animate, int duration) {
        // A view that is hidden and stays hidden is left alone.
        if (view.getVisibility() != View.VISIBLE && visibility != View.VISIBLE) {
            return;
        }
        float alpha = visibility == View.VISIBLE ? 1.0f : 0.0f;
        // An earlier fade is cancelled so two fades don't drive alpha together.
        view.animate().cancel();
        if (!animate) {
            view.setAlpha(alpha);
            view.setVisibility(visibility);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(alpha).setDuration(duration).withEndAction(() -> view.setVisibility(visibility));
    }
}
