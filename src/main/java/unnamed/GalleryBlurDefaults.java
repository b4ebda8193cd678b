/*
 * Holds mutable static state for the gallery blur editor: current blur values with their start and
 * previous copies, brush, tint and zoom settings, an enabled flag, a BlurParams default, a unit
 * RectF for bounds, and the current GalleryBlurEffectModel. setBlurModel is the only method, so
 * callers read and write the fields directly, without synchronisation.
 */
package unnamed;

import android.graphics.RectF;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

public abstract class GalleryBlurDefaults {

    public static float centerX;

    public static float strength;

    public static float offsetX;

    public static float offsetY;

    public static float scale;

    public static float rotation;

    public static float alpha;

    public static int durationMs = 5000;

    public static float speed = 1.0f;

    public static float radius;

    public static float feather;

    public static float sharpness;

    public static float centerY;

    public static float intensity;

    /**
     * The base intensity of the blur and the value saved from it when the defaults are applied.
     */
    public static float baseIntensity;

    public static float savedBase;

    public static GalleryBlurEffectModel blurModel = new GalleryBlurEffectModel();

    public static float brushSize = 1.0f;

    public static float brushHardness = 1.0f;

    public static float brushOpacity = 1.0f;

    /**
     * Static initialisers run in textual order, so each start copy takes its source's value at
     * class load; centerX, strength and the other unset floats are still 0 at that point.
     */
    public static float startCenterX = centerX;

    public static float startStrength = strength;

    public static float startOffsetX = offsetX;

    public static float startOffsetY = offsetY;

    public static float startScale = scale;

    public static float startRotation = rotation;

    /**
     * Reset to 1 with the other edit values when the gallery editor starts over.
     */
    public static float startRotationDelta = 1.0f;

    /**
     * durationMs is already 5000 here, so this is 5000.0f, and startSpeed below becomes 1.0f.
     */
    public static float startDurationMs = durationMs;

    public static float startSpeed = speed;

    public static float startSharpness = sharpness;

    public static float startFeather = feather;

    public static float[] tintRgb = new float[3];

    public static float[] tintRgbPrev = new float[3];

    public static float startRadius = radius;

    public static float prevRadius = radius;

    public static float zoomScale = 1.0f;

    public static float zoomOffset = 0.0f;

    public static float startCenterY = centerY;

    /**
     * centerX as the defaults were applied: the base and the previous value of the horizontal centre.
     */
    public static float centerXBase = centerX;

    public static float prevCenterX = centerX;

    public static float baseStrength = strength;

    public static float tilt = 0.0f;

    public static boolean isEnabled = false;

    public static BlurParams defaultState = new BlurParams();

    public static RectF bounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    /**
     * Same RectF object as bounds, so in-place changes to bounds show here until bounds is
     * reassigned.
     */
    private static RectF initialBounds = bounds;

    public static void setBlurModel(GalleryBlurEffectModel blurEffectModel) {
        blurModel = blurEffectModel;
    }

    /**
     * New instances start disabled, with centerX, centerY and radius at 0.5.
     */
    public static class BlurParams {

        public boolean enabled = false;

        public float centerX = 0.5f;

        public float centerY = 0.5f;

        public float radius = 0.5f;
    }
}
