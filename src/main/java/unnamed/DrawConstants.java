/*
 * Interface used only as a holder of shared boxed numbers, points, a color filter, a typeface, a
 * scale value, a placeholder bitmap and a text value. Its fields are implicitly public static
 * final and are built once when the interface is initialized. The PointF, ScaleXY and Bitmap
 * objects are single mutable instances shared by every reader.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;
import com.airbnb.lottie.value.ScaleXY;

public interface DrawConstants {
    // Shared Integer constants
    Integer INT_1 = 1;
    Integer INT_2 = 2;
    Integer INT_3 = 3;
    Integer INT_4 = 4;
    Integer INT_5 = 5;

    // Shared PointF constants
    PointF POINT_F_1 = new PointF();
    PointF POINT_F_2 = new PointF();
    PointF POINT_F_3 = new PointF();
    PointF POINT_F_4 = new PointF();
    PointF POINT_F_5 = new PointF();

    // Float constants
    Float FLOAT_1 = 1.0f;
    Float FLOAT_15 = 15.0f;
    Float FLOAT_16 = 16.0f;
    Float FLOAT_17 = 17.0f;
    Float FLOAT_ZERO = 0.0f;

    Float FLOAT_2 = 2.0f;
    Float FLOAT_3 = 3.0f;
    Float FLOAT_4 = 4.0f;
    Float FLOAT_5 = 5.0f;
    Float FLOAT_6 = 6.0f;
    Float FLOAT_7 = 7.0f;
    Float FLOAT_8 = 8.0f;
    Float FLOAT_9 = 9.0f;
    Float FLOAT_10 = 10.0f;
    Float FLOAT_11 = 11.0f;
    Float FLOAT_12 = 12.0f;
    Float FLOAT_12_1 = 12.1f;
    Float FLOAT_13 = 13.0f;
    Float FLOAT_14 = 14.0f;
    Float FLOAT_18 = 18.0f;

    // Float constants sharing the value of an existing one
    Float FLOAT_ZERO_COPY = FLOAT_ZERO;
    Float FLOAT_ZERO_COPY_2 = FLOAT_ZERO_COPY;
    Float FLOAT_15_COPY = FLOAT_15;
    Float FLOAT_16_COPY = FLOAT_16;
    Float FLOAT_17_COPY = FLOAT_17;

    // Other shared constants
    ColorFilter COLOR_FILTER = new ColorFilter();
    Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
    Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;

    // Default property value
    ScaleXY DEFAULT_PROPERTY_VALUE = new ScaleXY();

    // Bitmap placeholder
    Bitmap PLACEHOLDER_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

    // CharSequence constant (computed once)
    CharSequence DYNAMIC_TEXT = createDynamicText();

    /**
     * Static interface method that returns a fixed literal.
     */
    static CharSequence createDynamicText() {
        return "dynamic_text";
    }
}
