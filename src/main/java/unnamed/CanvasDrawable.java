/*
 * Contract for Canvas-drawn content that reports its dimensions, size and animation state.
 */
package unnamed;

import android.graphics.Canvas;

public interface CanvasDrawable {
    void draw(Canvas canvas);

    int getWidth();

    int getHeight();

    long getSize();

    boolean isAnimating();
}
