/*
 * Static helpers that read colors, dimensions, drawables and strings through the application's
 * global context, so callers need no Context of their own.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.linecorp.sodacam.android.SodaApplication;

public abstract class AppResources {
    /**
     * Returns 0 instead of failing when the global context is not yet available; the other helpers
     * read the context without this check.
     */
    public static int getColor(int colorResId) {
        if (SodaApplication.getContext() == null) {
            return 0;
        }
        return ContextCompat.getColor(SodaApplication.getContext(), colorResId);
    }

    public static float getDimension2(int dimenResId) {
        return SodaApplication.getContext().getResources().getDimension(dimenResId);
    }

    public static Drawable getDrawable2(int drawableResId) {
        return SodaApplication.getContext().getResources().getDrawable(drawableResId);
    }

    /**
     * Scales by the display density, e.g. 8 dp at density 2.0 gives 16.0 px; the result is not
     * rounded.
     */
    public static float dpToPx(float dp) {
        return SodaApplication.getContext().getResources().getDisplayMetrics().density * dp;
    }

    /** The string of the resource id (getString2). */
    public static String getString(int stringResId) {
        return getString2(stringResId);
    }

    public static String getString2(int stringResId) {
        return SodaApplication.getContext().getResources().getString(stringResId);
    }
}
