/*
 * Immutable holder for four sticker flags. Equality, hash and text all use every flag, though only
 * hasTouch and isAvailableLensBeautyOverall have getters. The text form begins with "SetSticker(",
 * not the class name.
 */
package unnamed;

public final class StickerResult {
    private final boolean ableAnimation;
    private final boolean hasTouch;
    private final boolean touchActivated;
    private final boolean isAvailableLensBeautyOverall;

    public StickerResult(boolean ableAnimation, boolean hasTouch, boolean touchActivated, boolean isAvailableLensBeautyOverall) {
        super();
        this.ableAnimation = ableAnimation;
        this.hasTouch = hasTouch;
        this.touchActivated = touchActivated;
        this.isAvailableLensBeautyOverall = isAvailableLensBeautyOverall;
    }

    public final boolean hasTouch() {
        return this.hasTouch;
    }

    public final boolean isAvailableLensBeautyOverall() {
        return this.isAvailableLensBeautyOverall;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        // instanceof rejects null and other types. Because the class is final, the check stays
        // symmetric.
        if(!(o instanceof StickerResult)) {
            return false;
        }

        // Compares all four flags one by one and returns false at the first one that differs.
        if(this.ableAnimation != ((StickerResult)o).ableAnimation) {
            return false;
        }

        if(this.hasTouch != ((StickerResult)o).hasTouch) {
            return false;
        }

        if(this.touchActivated != ((StickerResult)o).touchActivated) {
            return false;
        }

        if(this.isAvailableLensBeautyOverall != ((StickerResult)o).isAvailableLensBeautyOverall) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four flags with multiplier 31, where Boolean.hashCode gives 1231 for true and
        // 1237 for false. With all four false, 1237 becomes 39584, then 1228341, then 38079808.
        return ((((0 * 31 + Boolean.hashCode(this.ableAnimation)) * 31 + Boolean
                .hashCode(this.hasTouch)) * 31 + Boolean.hashCode(this.touchActivated)) * 31 + Boolean
                .hashCode(this.isAvailableLensBeautyOverall));
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, each after its name and an equals sign.
        StringBuilder builder = new StringBuilder();
        builder.append("SetSticker(ableAnimation=");
        builder.append(this.ableAnimation);
        builder.append(", hasTouch=");
        builder.append(this.hasTouch);
        builder.append(", touchActivated=");
        builder.append(this.touchActivated);
        builder.append(", isAvailableLensBeautyOverall=");
        builder.append(this.isAvailableLensBeautyOverall);
        builder.append(')');
        return builder.toString();
    }
}
