/*
 * Holds one color-tint option for the gallery editor: a ColorType that supplies highlight and
 * shadow RGB triples scaled to 0..1, a power that is 0 while untouched, and two drawable ids for
 * the option's button states. isEdited, init and setClickDefultPower act only on power, so the
 * color and images set by the four-argument constructor are not changed by them. deepCopy goes
 * through clone, a field-by-field copy that keeps the same ColorType constant.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

/**
 * The type Gallery color effect model.
 * 컬러효과에 대한 데이터
 */
public class GalleryColorEffectModel extends GalleryBaseEffectModel {
    /**
     * The constant CLICK_DEFULT_POWER_VALUE.
     */
    public static final int CLICK_DEFULT_POWER_VALUE = 50;
    /**
     * The constant POWER_INIT_VALUE.
     */
    public static final int POWER_INIT_VALUE = 0;
    /**
     * Divisor that turns 0..255 channel values into 0..1, e.g. RED's highlight green 166f / 255f ≈
     * 0.651; as a compile-time constant of the outer class it can be used in the nested enum's
     * constant arguments.
     */
    private static final float BASE = 255f;

    /**
     * The power.
     */
    public int power = POWER_INIT_VALUE;

    /**
     * The Color type.
     */
    public ColorType colorType = ColorType.NONE;

    /**
     * The Selected image.
     */
    public int selectedImage = 0;

    /**
     * The Default image.
     */
    public int defaultImage = 0;

    /**
     * Leaves every field at its initializer: power 0, ColorType NONE and both image ids 0.
     */
    public GalleryColorEffectModel() {
    }

    @Override
    public boolean isEdited() {
        // Any power other than 0 counts as an edit, so setClickDefultPower makes the model edited
        // and init undoes it.
        return power != POWER_INIT_VALUE;
    }

    /**
     * 로컬에서 설정한 값으로 처리하는 함수
     */
    public void setClickDefultPower() {
        power = CLICK_DEFULT_POWER_VALUE;
    }

    /**
     * The third argument is stored as defaultImage and the fourth as selectedImage; the factory
     * passes the off drawable third and the on drawable fourth.
     */
    public GalleryColorEffectModel(GalleryEffectType effectType, ColorType colorType, int defolatImage, int selectedImage) {
        super();
        this.colorType = colorType;
        this.defaultImage = defolatImage;
        this.selectedImage = selectedImage;
        this.galleryEffectType = effectType;
    }

    @Override
    public void init() {
        power = POWER_INIT_VALUE;
    }

    @Override
    public GalleryBaseEffectModel deepCopy() {
        return clone();
    }

    @Override
    public GalleryColorEffectModel clone() {
        // On CloneNotSupportedException the stack trace is printed and null is returned, so
        // deepCopy callers can receive null.
        try {
            GalleryColorEffectModel model = (GalleryColorEffectModel) super.clone();
            return model;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The enum Color type.
     */
    public enum ColorType {
        /**
         * None color type.
         */
        NONE(0f, 0f, 0f, 0f, 0f, 0f),
        /**
         * Red color type.
         */
        RED(255f / BASE, 166f / BASE, 166f / BASE, 255f / BASE, 77f / BASE, 77f / BASE),
        /**
         * Orange color type.
         */
        ORANGE(249f / BASE, 191f / BASE, 144f / BASE, 244f / BASE, 128f / BASE, 34f / BASE),
        /**
         * Yellow color type.
         */
        YELLOW(255f / BASE, 230f / BASE, 127f / BASE, 255f / BASE, 205f / BASE, 0f / BASE),
        /**
         * Green color type.
         */
        GREEN(119f / BASE, 230f / BASE, 129f / BASE, 46f / BASE, 199f / BASE, 60f / BASE),
        /**
         * Blue color type.
         */
        BLUE(119f / BASE, 210f / BASE, 230f / BASE, 84f / BASE, 199f / BASE, 222f / BASE),
        /**
         * Violet color type.
         */
        VIOLET(183f / BASE, 119f / BASE, 230f / BASE, 137f / BASE, 47f / BASE, 206f / BASE);

        /**
         * Red, green, blue in 0..1. These arrays belong to the enum constant, so every model with
         * the same ColorType reads the same arrays, and a write into one would show in all of
         * them.
         */
        public float[] highlightColor;
        public float[] shadowColor;

        /**
         * The first three arguments fill highlightColor and the last three fill shadowColor, each
         * in red, green, blue order; NONE leaves both all zero.
         */
        ColorType(float h_red, float h_green, float h_blue, float s_red, float s_green, float s_blue) {
            highlightColor = new float[3];
            shadowColor = new float[3];
            highlightColor[0] = h_red;
            highlightColor[1] = h_green;
            highlightColor[2] = h_blue;

            shadowColor[0] = s_red;
            shadowColor[1] = s_green;
            shadowColor[2] = s_blue;
        }
    }
}
