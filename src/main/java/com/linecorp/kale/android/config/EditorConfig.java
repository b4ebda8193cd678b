package com.linecorp.kale.android.config;

/**
 * The editor state that is pushed to the engine (setEditorConfig): the mode, touch mode, preview input, edit stage,
 * whether a re-edit is loading, whose beauty a lens uses, and whether snap effects are on.
 */
public class EditorConfig {

    public enum Mode {
        NONE,
        LENS
    }

    public enum PreviewInputMode {
        CAMERA,
        MODEL_INPUT
    }

    /**
     * APP: the app's own beauty applies under a lens. LENS: the lens brings its own beauty.
     */
    public enum LensBeautyMode {
        APP,
        LENS
    }

    public enum LensAssetType {
        NONE,
        LUT_FILTER,
        MAKEUP
    }

    public enum SourceType {
        MUSIC
    }

    public Mode mode = Mode.NONE;
    public int touchMode = 0;
    public PreviewInputMode previewInputMode = PreviewInputMode.CAMERA;
    public int editStage = 0;
    public boolean isLoadingForReedit = false;
    public LensBeautyMode lensBeautyMode = LensBeautyMode.APP;
    public boolean usesSnapEffects = false;
    public int commandType = 0;
}
