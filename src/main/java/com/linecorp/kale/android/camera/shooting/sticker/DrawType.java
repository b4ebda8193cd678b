/*
 * Enumerates the kinds of layer a camera sticker can hold. Each constant fixes its settings
 * through the nested Builder: a sample resource name, a default draw order, reusable and face
 * flags, a numeric kuru value, a kuru-node flag, and optionally another type to borrow a filter
 * from. The enum constructor copies these into final fields, so the Builder is only a readable way
 * to pass seven optional arguments. buildFilter turns a type, a StickerFilterChain and a
 * StickerItem into an AbleToFilter. Types without their own override get AbleToFilter.NULL, and
 * getDrawTypeForFilter names the type whose filter stands in for them. The other methods test
 * identity or the stored flags, and several of them combine into needToCommitTexture and
 * needToBypass.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.kale.android.filter.oasis.filter.sticker.KuruFilter;
import com.linecorp.kale.android.filter.oasis.filter.sticker.KuruLensEditorEmptyFilter;
import com.linecorp.kale.android.filter.oasis.filter.sticker.KuruScriptFilter;
import com.linecorp.kale.android.filter.oasis.filter.sticker.PreviewFilter;
import com.linecorp.kale.android.filter.oasis.filter.sticker.StickerFilterChain;
import com.linecorp.kale.android.filter.oasis.filter.sticker.TextFilter;
import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisBlurPreviewScaleFilter;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;

import unnamed.SamplePaths;

public enum DrawType {
    /**
     * NULL takes every Builder default: no sample resource, draw order 0, reusable and face true,
     * kuru value 0, not a kuru node, and the base buildFilter that returns AbleToFilter.NULL.
     */
    NULL(new Builder()),
    /**
     * A constant with a body becomes its own anonymous subclass of the enum. FACE, like most
     * kuru-node types, hands the whole chain to a KuruFilter and ignores the sticker item.
     */
    FACE(new Builder().defaultDrawOrder(4).sampleResourceName(SamplePaths.DEFAULT_STICKER_PNG).kuruValue(1)
                      .reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * BACKGROUND has no buildFilter of its own, so it returns AbleToFilter.NULL, while
     * getDrawTypeForFilter yields FACE, whose buildFilter makes a KuruFilter. A filterDrawType
     * target should be a constant declared above, since constants are built in declaration order.
     */
    BACKGROUND(new Builder().defaultDrawOrder(4).sampleResourceName(SamplePaths.DEFAULT_STICKER_PNG).face(false)
                            .kuruValue(2).filterDrawType(FACE).reusable(false).kuruNode(true)),
    /**
     * BUILT_IN is neither a kuru node nor a preview type, so needToCommitTexture is false and
     * needToBypass is true for it.
     */
    BUILT_IN(new Builder().defaultDrawOrder(0)),
    FACE_3D(new Builder().defaultDrawOrder(3).sampleResourceName(SamplePaths.BROWN_ASSET).reusable(false)
                         .kuruValue(3).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    FACE_SKIN(new Builder().defaultDrawOrder(0).sampleResourceName(SamplePaths.DEFAULT_SKIN_PNG).kuruValue(4)
                           .reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    FACE_SKIN_EX(new Builder().defaultDrawOrder(0).sampleResourceName(SamplePaths.DEFAULT_SKIN_EX_PNG).kuruValue(5)
                              .reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * With FACE_SKIN_EX and FACE_FITTING_3D, this is one of the three types isSkinEx accepts; it
     * shares FACE_SKIN_EX's sample path but has its own kuru value.
     */
    FACE_SKIN_106_EX(new Builder().defaultDrawOrder(0).sampleResourceName(SamplePaths.DEFAULT_SKIN_EX_PNG)
                                  .kuruValue(22).reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * No sample resource is set here, so sampleResourceName stays null. This is one of the four
     * types kindfOfDistortion counts, all of which use draw order 1.
     */
    FACE_DISTORTION(new Builder().defaultDrawOrder(1).kuruValue(6).kuruNode(true).reusable(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * PARTICLE returns AbleToFilter.NULL itself and borrows its filter from FACE_3D through
     * filterDrawType.
     */
    PARTICLE(new Builder().defaultDrawOrder(2).sampleResourceName(SamplePaths.PARTICLE_DIR).reusable(false)
                          .face(false).kuruValue(7).filterDrawType(FACE_3D).kuruNode(true)),
    /**
     * PREVIEW is reusable and not a kuru node, yet needToCommitTexture is still true for it
     * because isPreviewTransform covers it.
     */
    PREVIEW(new Builder().defaultDrawOrder(2).face(false).kuruValue(8)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new PreviewFilter(filterChain);
        }
    },
    /**
     * No kuru value is set, so it stays 0. The filter is built from the chain's oasis parameter
     * instead of the chain itself.
     */
    PREVIEW_EX(new Builder().defaultDrawOrder(2).face(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new FilterOasisBlurPreviewScaleFilter(filterChain.getOasisParam());
        }
    },
    SCRIPT(new Builder().defaultDrawOrder(2).sampleResourceName(SamplePaths.SCRIPT_STICKER_DIR).reusable(false)
                        .face(false).kuruValue(9).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            // Mergeable script items get a plain KuruFilter and the rest get a KuruScriptFilter.
            // This is the only override that reads stickerItem, so it alone needs a non-null item.
            if (stickerItem.mergeable) return new KuruFilter(filterChain);

            return new KuruScriptFilter(filterChain);
        }
    },
    /**
     * The sample resource here is the literal "text", shared with BG_TEXT. The caption kinds that
     * isText also accepts leave it null.
     */
    FACE_TEXT(new Builder().defaultDrawOrder(4).sampleResourceName("text").kuruValue(10)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new TextFilter(filterChain);
        }
    },
    /**
     * BG_TEXT sets no filterDrawType and instead overrides getDrawTypeForFilter to answer
     * FACE_TEXT, whose buildFilter makes a TextFilter. Its own buildFilter still returns
     * AbleToFilter.NULL.
     */
    BG_TEXT(new Builder().defaultDrawOrder(4).sampleResourceName("text").face(false).kuruValue(11)) {
        @Override
        public DrawType getDrawTypeForFilter() {
            return FACE_TEXT;
        }
    },
    /**
     * Kuru value 12 marks the whole snow family. The SNOW_ variants below carry the same value and
     * borrow SNOW's KuruFilter through filterDrawType.
     */
    SNOW(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * The SNOW_ variants have identical settings and differ only by identity. isSkin singles out
     * SNOW_K. Giving any other constant kuru value 12 would make isSnow, hasContent and
     * isDirResource treat it as snow.
     */
    SNOW_B(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).filterDrawType(SNOW).kuruNode(true)),
    SNOW_P(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).filterDrawType(SNOW).kuruNode(true)),
    SNOW_T(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).filterDrawType(SNOW).kuruNode(true)),
    SNOW_F(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).filterDrawType(SNOW).kuruNode(true)),
    SNOW_D(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).filterDrawType(SNOW).kuruNode(true)),
    SNOW_V(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).filterDrawType(SNOW).kuruNode(true)),
    SNOW_K(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(12).filterDrawType(SNOW).kuruNode(true)),
    FACE_MASK(new Builder().defaultDrawOrder(4).reusable(false).kuruValue(13).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    FACE_MASK_INPUT(new Builder().defaultDrawOrder(4).reusable(false).kuruValue(20).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    SEGMENTATION(new Builder().defaultDrawOrder(4).reusable(false).kuruValue(14).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }

    },
    /**
     * SEGMENTATION_SRC draws at order 1, ahead of SEGMENTATION at order 4. With FACE_MASK_INPUT it
     * makes up isSnapShot.
     */
    SEGMENTATION_SRC(new Builder().defaultDrawOrder(1).reusable(false).kuruValue(19).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * COLOR_LENS, WORLD_LENS and AR_3D have no buildFilter override, and all three borrow
     * FACE_3D's filter through filterDrawType.
     */
    COLOR_LENS(new Builder().defaultDrawOrder(0).reusable(false).kuruValue(15).filterDrawType(FACE_3D)
                            .kuruNode(true)),
    WORLD_LENS(new Builder().defaultDrawOrder(3).reusable(false).face(false).kuruValue(16).filterDrawType(FACE_3D)
                            .kuruNode(true)),
    AR_3D(new Builder().defaultDrawOrder(3).sampleResourceName(SamplePaths.BROWN_ASSET).reusable(false).face(false).kuruValue
            (17).filterDrawType(FACE_3D).kuruNode(true)),
    MESH_DISTORTION(new Builder().defaultDrawOrder(1).kuruValue(18).kuruNode(true).reusable(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    MESH_CONTOUR_DISTORTION(new Builder().defaultDrawOrder(1).kuruValue(21).kuruNode(true).reusable(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    UNI_DISTORTION(new Builder().defaultDrawOrder(1).kuruValue(26).kuruNode(true).reusable(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * RESOURCE is not a kuru node and builds AbleToFilter.NULL. isResourceConvertable is the one
     * check that adds it by name.
     */
    RESOURCE(new Builder().reusable(false).kuruValue(23)),
    /**
     * No draw order is set, so CLEAR_DEPTH keeps the default 0.
     */
    CLEAR_DEPTH(new Builder().kuruValue(24).kuruNode(true)
                             .reusable(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    FACE_PARTICLE(new Builder().defaultDrawOrder(4).reusable(false).sampleResourceName(SamplePaths.PARTICLE_DIR)
                               .kuruValue(25).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    FACE_FITTING_3D(new Builder().defaultDrawOrder(0).sampleResourceName(SamplePaths.FACE_FITTER_MODEL).kuruValue(27)
                                 .reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    CAT_FACE(new Builder().defaultDrawOrder(4).sampleResourceName(SamplePaths.DEFAULT_STICKER_PNG).kuruValue(28)
                          .reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    CAT_FACE_3D(new Builder().defaultDrawOrder(3).sampleResourceName(SamplePaths.BROWN_ASSET).reusable(false)
                             .kuruValue(29).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * EMPTY is a kuru node whose kuru value stays 0. It is the only type built as a
     * KuruLensEditorEmptyFilter.
     */
    EMPTY(new Builder().defaultDrawOrder(3).reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruLensEditorEmptyFilter(filterChain);
        }
    },
    EMPTY_NODE(new Builder().defaultDrawOrder(4).kuruValue(32).reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * LUT keeps every Builder default, so it behaves like NULL for every check except identity.
     */
    LUT(new Builder()),
    BEGIN_FRAMES(new Builder().defaultDrawOrder(3).reusable(false).kuruValue(31).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    DOG_FACE(new Builder().defaultDrawOrder(4).sampleResourceName(SamplePaths.DEFAULT_STICKER_PNG).kuruValue(33)
                          .reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    DOG_FACE_3D(new Builder().defaultDrawOrder(3).sampleResourceName(SamplePaths.BROWN_ASSET).reusable(false)
                             .kuruValue(34).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    FACE_CHANGER(new Builder().defaultDrawOrder(3).reusable(false).kuruValue(36).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    CAT_FACE_DISTORTION(new Builder().defaultDrawOrder(1).kuruValue(37).kuruNode(true).reusable(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    DOG_FACE_DISTORTION(new Builder().defaultDrawOrder(1).kuruValue(38).kuruNode(true).reusable(false)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    /**
     * These three keep all defaults, sample resource included, yet isText and so isDirResource
     * count them.
     */
    CAPTION(new Builder()),
    CAPTIONV3(new Builder()),
    SPRING(new Builder()),
    FOOT_3D(new Builder().defaultDrawOrder(3).reusable(false).kuruValue(39).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    NAIL_3D(new Builder().defaultDrawOrder(3).reusable(false).kuruValue(40).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    NODE(new Builder().defaultDrawOrder(4).kuruValue(41).reusable(false).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    WRIST_3D(new Builder().defaultDrawOrder(3).reusable(false).kuruValue(42).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    },
    PROJECT(new Builder().defaultDrawOrder(2).reusable(false).kuruValue(43).kuruNode(true)) {
        @Override
        public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
            return new KuruFilter(filterChain);
        }
    };

    /**
     * These are per-constant settings copied once from the Builder and read directly by callers.
     * defaultDrawOrder values set here run from 0 to 4.
     */
    public final String sampleResourceName;
    public final int defaultDrawOrder;
    public final boolean reusable;
    public final boolean face;
    public final int kuruValue;
    public final boolean kuruNode;

    /**
     * This is the type whose filter stands in for this one. It is private because callers go
     * through getDrawTypeForFilter, which turns null into the constant itself.
     */
    private final DrawType filterDrawType;

    /**
     * The Builder is a mutable holder for constructor arguments. Each setter returns the same
     * instance so calls chain, and a repeated setter overwrites the earlier value.
     */
    public static final class Builder {

        private String sampleResourceName;
        private int defaultDrawOrder;
        /**
         * reusable and face start true, so constants must turn them off explicitly. The other
         * fields start at null, 0 or false.
         */
        private boolean reusable = true;
        private boolean face = true;
        private int kuruValue;
        private DrawType filterDrawType;
        private boolean kuruNode;

        public Builder kuruNode(boolean kuruNode) {
            this.kuruNode = kuruNode;

            return this;
        }

        public Builder defaultDrawOrder(int defaultDrawOrder) {
            this.defaultDrawOrder = defaultDrawOrder;

            return this;
        }

        public Builder sampleResourceName(String sampleResourceName) {
            this.sampleResourceName = sampleResourceName;

            return this;
        }

        public Builder reusable(boolean reusable) {
            this.reusable = reusable;

            return this;
        }

        public Builder face(boolean face) {
            this.face = face;

            return this;
        }

        public Builder kuruValue(int kuruValue) {
            this.kuruValue = kuruValue;

            return this;
        }

        public Builder filterDrawType(DrawType filterDrawType) {
            this.filterDrawType = filterDrawType;

            return this;
        }

    }

    /**
     * The constructor copies each Builder field into a final field. The Builder is not kept, so
     * the constant's settings cannot change afterwards.
     */
    DrawType(Builder builder) {
        this.sampleResourceName = builder.sampleResourceName;
        this.defaultDrawOrder = builder.defaultDrawOrder;
        this.reusable = builder.reusable;
        this.face = builder.face;
        this.kuruValue = builder.kuruValue;
        this.filterDrawType = builder.filterDrawType;
        this.kuruNode = builder.kuruNode;
    }

    /**
     * Merging is allowed exactly for kuru nodes. For example, SCRIPT can merge and PREVIEW cannot.
     */
    public boolean ableToMerge() {
        return isKuru();
    }

    /**
     * This base version applies to every constant without a body override and gives
     * AbleToFilter.NULL. Both arguments are ignored here.
     */
    public AbleToFilter buildFilter(StickerFilterChain filterChain, StickerItem stickerItem) {
        return AbleToFilter.NULL;
    }

    /**
     * SNOW_D yields SNOW, AR_3D yields FACE_3D, and FACE yields FACE itself. BG_TEXT replaces this
     * method entirely.
     */
    public DrawType getDrawTypeForFilter() {
        if (this.filterDrawType == null) return this;

        return this.filterDrawType;
    }

    /**
     * This is true for SCRIPT and for any type sharing SNOW's kuru value.
     */
    public boolean hasContent() {
        return SCRIPT == this || isSnow();
    }

    /**
     * This is true only for PREVIEW and PREVIEW_EX, the same set as isPreviewTransform.
     */
    public boolean hasSeperateDrawing() {
        return isPreviewTransform();
    }

    /**
     * CAT_FACE_3D is included here, but DOG_FACE_3D and AR_3D are not.
     */
    public boolean is3DFaceOrColorLens() {
        return FACE_3D == this || this == COLOR_LENS || this == CAT_FACE_3D;
    }

    public boolean isAR3D() {
        return this == AR_3D;
    }

    public boolean isBeginFrames() {
        return BEGIN_FRAMES == this;
    }

    /**
     * For enum constants, equals compares identity, so this matches the == checks used elsewhere.
     */
    public boolean isBgDrawing() {
        return BG_TEXT.equals(this);
    }

    public boolean isBgSticker() {
        return BACKGROUND.equals(this);
    }

    public boolean isBuiltIn() {
        return BUILT_IN == this;
    }

    public boolean isCatFace() {
        return this == CAT_FACE;
    }

    public boolean isCatFace3D() {
        return CAT_FACE_3D == this;
    }

    public boolean isColorLens() {
        return this == COLOR_LENS;
    }

    /**
     * This is true for SCRIPT, the snow family, and the five text kinds.
     */
    public boolean isDirResource() {
        return hasContent() || isText();
    }

    public boolean isDogFace() {
        return this == DOG_FACE;
    }

    public boolean isDogFace3D() {
        return DOG_FACE_3D == this;
    }

    public boolean isFace() {
        return this == FACE;
    }

    public boolean isFace3D() {
        return FACE_3D == this;
    }

    public boolean isFaceDistortion() {
        return this == FACE_DISTORTION;
    }

    public boolean isFaceMask() {
        return this == FACE_MASK;
    }

    public boolean isFaceMaskInput() {
        return this == FACE_MASK_INPUT;
    }

    public boolean isFoot3D() {
        return FOOT_3D == this;
    }

    /**
     * This reads the stored kuruNode flag rather than the kuru value. EMPTY is a kuru node with
     * value 0, while PREVIEW has value 8 but is not a kuru node.
     */
    public boolean isKuru() {
        return kuruNode;
    }

    public boolean isMeshContourDistortion() {
        return this == MESH_CONTOUR_DISTORTION;
    }

    public boolean isMeshDistortion() {
        return this == MESH_DISTORTION;
    }

    public boolean isNail3D() {
        return NAIL_3D == this;
    }

    public boolean isParticle() {
        return PARTICLE.equals(this);
    }

    public boolean isPreview() {
        return PREVIEW == this;
    }

    public boolean isPreviewTransform() {
        return PREVIEW == this || PREVIEW_EX == this;
    }

    public boolean isResource() {
        return this == RESOURCE;
    }

    /**
     * Every kuru node qualifies, and RESOURCE is added on top because its flag is false.
     */
    public boolean isResourceConvertable() {
        return isKuru() || isResource();
    }

    public boolean isScript() {
        return SCRIPT == this;
    }

    public boolean isSegmentaitonSrc() {
        return this == SEGMENTATION_SRC;
    }

    public boolean isSegmentation() {
        return this == SEGMENTATION;
    }

    /**
     * SNOW_K counts as skin here alongside FACE_SKIN. FACE_SKIN_EX is left to isSkinEx.
     */
    public boolean isSkin() {
        return FACE_SKIN == this || SNOW_K == this;
    }

    public boolean isSkinEx() {
        return FACE_SKIN_EX == this || FACE_SKIN_106_EX == this || FACE_FITTING_3D == this;
    }

    /**
     * These two are the types whose output is captured for later nodes by name; the check is pure
     * identity.
     */
    public boolean isSnapShot() {
        return this == SEGMENTATION_SRC || this == FACE_MASK_INPUT;
    }

    // All SNOW variants share the same kuru value.
    public boolean isSnow() {
        // SNOW.kuruValue is 12, so SNOW_F passes while FACE_MASK, with value 13, does not.
        return kuruValue == SNOW.kuruValue;
    }

    public boolean isSticker() {
        return this == FACE || this == BACKGROUND;
    }

    public boolean isText() {
        // This covers FACE_TEXT and BG_TEXT, which use the "text" sample, plus CAPTION, CAPTIONV3
        // and SPRING, which have none.
        return FACE_TEXT == this || BG_TEXT == this || CAPTION == this || CAPTIONV3 == this || SPRING == this;
    }

    public boolean isUniDistortion() {
        return this == UNI_DISTORTION;
    }

    public boolean isWorldLens() {
        return this == WORLD_LENS;
    }

    public boolean isWrist3D() {
        return WRIST_3D == this;
    }

    /**
     * Only these four count. CAT_FACE_DISTORTION and DOG_FACE_DISTORTION are not included, though
     * they share draw order 1.
     */
    public boolean kindfOfDistortion() {
        return isFaceDistortion() || isMeshDistortion() || isMeshContourDistortion() || isUniDistortion();
    }

    /**
     * This is the exact complement of needToCommitTexture. For example, LUT and BUILT_IN bypass,
     * and FACE does not.
     */
    public boolean needToBypass() {
        return !needToCommitTexture();
    }

    public boolean needToCommitTexture() {
        // With the current constants, every distortion and snapshot type already sets kuruNode.
        // The result therefore reduces to kuruNode, PREVIEW or PREVIEW_EX, and those extra clauses
        // matter only if such a type drops its kuru-node flag.
        return isKuru() || kindfOfDistortion() || isPreviewTransform() || isSnapShot();
    }

}
