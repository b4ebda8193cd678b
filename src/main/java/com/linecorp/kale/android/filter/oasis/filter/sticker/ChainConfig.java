/*
 * Holds preset switches that turn parts of a rendering chain on or off, one enum constant per
 * preset. Each constant is built with Builder, which starts with everything on except debugFace,
 * while off() clears all six flags so that a single part can then be switched back on. isOk
 * answers whether a given DrawType may be drawn under the preset. Only kuru, distortion, skin and
 * sticker are read by isOk; video and debugFace are left for other code to read.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import com.linecorp.kale.android.camera.shooting.sticker.DrawType;

public enum ChainConfig {
    DEFAULT(new Builder()),
    DEBUG_FACE(new Builder().debugFace(true)),
    /**
     * Each ONLY preset calls off() first, so exactly one flag stays true, e.g. SKIN_ONLY keeps
     * only skin.
     */
    SKIN_ONLY(new Builder().off().skin(true)),
    DISTORTION_ONLY(new Builder().off().distortion(true)),
    VIDEO_ONLY(new Builder().off().video(true)),
    STICKER_ONLY(new Builder().off().sticker(true)),
    KURU_ONLY(new Builder().off().kuru(true));

    public boolean skin;
    public boolean distortion;
    public boolean sticker;
    public boolean kuru;
    public boolean video;
    public boolean debugFace;

    ChainConfig(Builder builder) {
        this.skin = Builder.getSkin(builder);
        this.distortion = Builder.getDistortion(builder);
        this.sticker = Builder.getSticker(builder);
        this.kuru = Builder.getKuru(builder);
        this.video = Builder.getVideo(builder);
        this.debugFace = Builder.getDebugFace(builder);
    }

    public static final class Builder {
        private boolean skin;
        private boolean distortion;
        private boolean sticker;
        private boolean kuru;
        private boolean video;
        private boolean debugFace;

        public Builder() {
            this.skin = true;
            this.distortion = true;
            this.sticker = true;
            this.kuru = true;
            this.video = true;
            this.debugFace = false;
        }

        public Builder skin(boolean v) {
            this.skin = v;
            return this;
        }

        public Builder distortion(boolean v) {
            this.distortion = v;
            return this;
        }

        public Builder sticker(boolean v) {
            this.sticker = v;
            return this;
        }

        public Builder kuru(boolean v) {
            this.kuru = v;
            return this;
        }

        public Builder video(boolean v) {
            this.video = v;
            return this;
        }

        public Builder debugFace(boolean v) {
            this.debugFace = v;
            return this;
        }

        /**
         * Clears debugFace as well, so no ONLY preset shows face debugging.
         */
        public Builder off() {
            this.video = false;
            this.distortion = false;
            this.skin = false;
            this.sticker = false;
            this.debugFace = false;
            this.kuru = false;
            return this;
        }

        private static boolean getSkin(Builder b) {
            return b.skin;
        }

        private static boolean getDistortion(Builder b) {
            return b.distortion;
        }

        private static boolean getSticker(Builder b) {
            return b.sticker;
        }

        private static boolean getVideo(Builder b) {
            return b.video;
        }

        private static boolean getKuru(Builder b) {
            return b.kuru;
        }

        private static boolean getDebugFace(Builder b) {
            return b.debugFace;
        }
    }

    /**
     * Kuru types are checked before the switch, so they follow the kuru flag alone. FACE_SKIN and
     * FACE_SKIN_EX both follow skin, FACE_DISTORTION follows distortion, and every other type
     * falls back to sticker. With SKIN_ONLY, for example, FACE_SKIN gives true while
     * FACE_DISTORTION and any other non-kuru type give false.
     */
    public boolean isOk(DrawType type) {
        if (type.isKuru()) {
            return kuru;
        }
        switch (type) {
            case FACE_DISTORTION:
                return distortion;
            case FACE_SKIN:
                return skin;
            case FACE_SKIN_EX:
                return skin;
            default:
                return sticker;
        }
    }
}
