package com.linecorp.sodacam.android.filter.engine.oasis;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

/**
 * Tuning values of the Oasis filter engine that the camera's debug panel reads and moves.
 */
public class FilterOasisParam {

    /**
     * Strength of the camera sharpen pass; the debug panel's sharpen bar shows it times 100.
     */
    public static float SHARPEN_RATIO = 1.0f;

    /**
     * Out-of-focus (blur) settings that the debug panel switches and tunes.
     */
    public static final Debug debug = new Debug();

    /**
     * The blur (out-of-focus) effect being applied: its type, power and circle sizes, which the
     * debug panel's blur bars move.
     */
    public static GalleryBlurEffectModel galleryBlurEffectModel = new GalleryBlurEffectModel();

    /** The output width at which the editor's sharpen strength is taken as it is (wider frames get more). */
    public static final float DEVICE_CRITERIA_WIDTH = 1080f;

    /**
     * The gallery editor's tool values, each starting at the value where its pass changes nothing
     * (the renderer skips a pass whose value equals its init value); the editor's tool bars move them.
     */
    public static final float SHARPEN_INIT_VALUE = 0f;
    public static final float HIGHLIGHT_INIT_VALUE = 0f;
    public static final float SHADOW_INIT_VALUE = 0f;
    public static final float FADE_INIT_VALUE = 0f;
    public static final float SATURATION_INIT_VALUE = 1f;
    public static final float CONTRAST_INIT_VALUE = 1f;
    public static final float BRIGHTNESS_INIT_VALUE = 0f;
    public static final float WARM_INIT_VALUE = 5000f;
    public static final float GRAIN_INIT_VALUE = 0f;
    public static final float VIGNETTE_INIT_VALUE = 0f;
    public static final float STRUCTURE_INIT_VALUE = 0f;
    public static final float TINT_COLOR_INIT_VALUE = 0f;

    public static float toolSharpen = SHARPEN_INIT_VALUE;
    public static float toolHighlight = HIGHLIGHT_INIT_VALUE;
    public static float toolShadows = SHADOW_INIT_VALUE;
    public static float toolFade = FADE_INIT_VALUE;
    public static float toolSaturation = SATURATION_INIT_VALUE;
    public static float toolContrast = CONTRAST_INIT_VALUE;
    public static float toolBrightness = BRIGHTNESS_INIT_VALUE;
    public static float toolWarmth = WARM_INIT_VALUE;
    public static float toolGrain = GRAIN_INIT_VALUE;
    public static float toolVignette = VIGNETTE_INIT_VALUE;
    public static float toolStructure = STRUCTURE_INIT_VALUE;

    /** Tint colours (r, g, b in 0..1) of the shadow and highlight colour tools, and their strengths (0 = off). */
    public static float[] toolShadowColor = {0f, 0f, 0f};
    public static float toolShadowColorPower = TINT_COLOR_INIT_VALUE;
    public static float[] toolHighlightColor = {0f, 0f, 0f};
    public static float toolHighlightColorPower = TINT_COLOR_INIT_VALUE;

    /** Strength of the selected LUT filter in the gallery editor (GalleryViewModel resets it to 1). */
    public static float filterIntensity = 1.0f;

    public static class Debug {
        public float gaussianBlur = 0.5f;
        public float lens = 0.5f;
        public float bokeh = 0.5f;
        public boolean useGaussian;
        public boolean useLens;
        public boolean useBokeh;
        public boolean useOnlyBlur;
        public boolean drawOutfocusMask;
    }
}
