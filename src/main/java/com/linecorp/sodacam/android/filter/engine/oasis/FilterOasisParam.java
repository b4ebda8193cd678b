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
