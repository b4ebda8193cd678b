/*
 * Defines a handler that gets a model and a target view whose current drawable it can read and
 * replace.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface DrawableTargetHandler {

    boolean handle(Object model, DrawableTarget target);

    public interface DrawableTarget {

        View getView();

        Drawable getCurrentDrawable();

        void setDrawable(Drawable drawable);
    }
}
