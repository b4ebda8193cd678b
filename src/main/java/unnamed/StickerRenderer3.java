/*
 * Extends Lottie's Content with a method to update bounds from a view rectangle and canvas matrix,
 * and a draw method taking a type code.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface StickerRenderer3 extends Content {
    void updateBounds(RectF inViewFrame, Matrix canvasMatrix, boolean reset);

    void draw(Canvas canvas, Matrix matrix, int type);
}
