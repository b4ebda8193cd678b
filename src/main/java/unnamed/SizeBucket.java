/*
 * Five size levels, each pairing a level number, a scale factor and a pixel size converted from dp
 * once when the enum loads; getKey builds a string key from the level.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public enum SizeBucket {
    SIZE1(1, 0.2F, DensityUtils.dpToPx(10.0F)),
    SIZE2(2, 0.4F, DensityUtils.dpToPx(28.0F)),
    SIZE3(3, 0.6F, DensityUtils.dpToPx(54.0F)),
    SIZE4(4, 0.8F, DensityUtils.dpToPx(78.0F)),
    SIZE5(5, 1.0F, DensityUtils.dpToPx(96.0F));

    /**
     * Despite its name, this holds the value returned by DensityUtils.dpToPx, computed once at
     * class init.
     */
    private final int dimensionDp;
    private final int level;
    private final float scaleFactor;

    private SizeBucket(int level, float scaleFactor, int dimensionDp) {
        this.level = level;
        this.scaleFactor = scaleFactor;
        this.dimensionDp = dimensionDp;
    }

    public final int getDimensionDp() {
        return this.dimensionDp;
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Appends level minus one after "BRS:", so SIZE1 uses 0 and SIZE5 uses 4 as the suffix.
     */
    @NotNull
    public final String getKey() {
        return SodaUtils.newBuilder("BRS:").append(this.level - 1).toString();
    }

    public final int getLevel() {
        return this.level;
    }
}
