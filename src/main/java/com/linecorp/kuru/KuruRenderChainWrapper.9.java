package com.linecorp.kuru;

import android.graphics.PointF;

import com.linecorp.kale.android.camera.shooting.sticker.BlendType;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;

import unnamed.BokehParams;

/**
 * The nested classes are plain mutable holders with public fields and no range checks. Values
 * reach the render chain as callers assign them.
 */
public class KuruRenderChainWrapper {

	public static class RenderParam {
		public float blendPercent = 1.0f;
		public float exposure = 0.0f;
		public float skinSmoothPercent;
		public boolean whiteModeOn;
		public float skintoneBalancePercent = 0.0f;
		public float skinSmoothSharpness = 0.05f;
		public float clarity = 0.0f;
		public float smartBlurStrength = 0.0f;
		/**
		 * Each RenderParam owns its own PointF. set(RenderParam) writes the coordinates into it
		 * rather than replacing the object, so two params never share one point.
		 */
		public PointF smartBlurTouchPosition = new PointF(-1,-1);
		public float oilRemoverPercent = 0.0f;

		public boolean imageSegOn = false;
		public boolean imageSegRequestSave = false;
		public boolean makeupOn = false;
		public boolean removeBlemishOn = false;

		public float toneUp = 0.0f;
		public float toneCoolWarm = 0.0f;
		public float toneTanLight = 0.0f;
		public float toneStrength = 0.0f;

		public boolean bgDistortionOn = false;

		public float bokehIntensity = 0.5f;
		public boolean bokehRequestSave = false;
		public boolean bokehOn = false;

		public float touchBeautyBrushSize = 0.5f;
		public boolean touchDistortionOn = false;
        public boolean touchBlemishOn = false;
        public int touchBlemishType = 0;
		public boolean borderOn = false;
		public boolean brushOn = false;
		public boolean skinToneupOn = false;
        public boolean customSkinToneOn = false;
		public boolean skinTextureOn = false;
		public boolean oilRemoverOn = false;
		public boolean retouchOn = false;
		public boolean paintOn = false;
		public boolean curvesOn = false;
		public boolean bodyBeautifyOn = false;
		public boolean layerEditorOn = false;
		public boolean layerBrushOn = false;
		public boolean drawShapeOn = false;
		public boolean hairMaskBrushOn = false;
		public boolean hairSmoothOn = false;
		public boolean hairMakeupOn = false;
		public boolean inpaintOn = false;
		public boolean stretchOn = false;
		public float stretch = 0.0f;
		public boolean stretchUpperMode = false;
        public boolean isLensEditorBrush = false;
        public boolean editMakeupOn = false;
        public boolean editLooksOn = false;
        public boolean editMakeupFineTuneOn = false;
        public boolean editDistortionOn = false;
        public boolean editSkinOn = false;
        public boolean editClarityOn = false;
        public boolean editCustomFilterOn = false;
        public boolean editSelectiveAdjustOn = false;
        public boolean editPatchOn = false;
        public boolean editCloneOn = false;
        public boolean editSpotColorOn = false;
        public boolean editAISkinOn = false;
        public boolean editAIHairBrushOn = false;
        public boolean editBGSeparationOn = false;
        public boolean editBGSeparationTempOn = false;
        public boolean editProportionOn = false;
        public boolean editSkinToneOn = false;
        public boolean collageEditorOn = false;
        public boolean editFirmAutoOn = false;
        public boolean editFirmManualOn = false;
        public boolean editFaceRotationOn = false;

		/**
		 * Floats are compared with != rather than through Float.compare. A NaN therefore never
		 * matches itself, and 0.0f matches -0.0f. The touch position is compared by its
		 * coordinates, not by identity.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RenderParam that = (RenderParam) o;

			if (blendPercent != that.blendPercent) return false;
			if (exposure != that.exposure) return false;
			if (skinSmoothPercent != that.skinSmoothPercent) return false;
			if (skintoneBalancePercent != that.skintoneBalancePercent) return false;
			if (clarity != that.clarity) return false;
			if (!smartBlurTouchPosition.equals(that.smartBlurTouchPosition)) return false;
			if (smartBlurStrength != that.smartBlurStrength) return false;
			if (oilRemoverPercent != that.oilRemoverPercent) return false;
			if (skinSmoothSharpness != that.skinSmoothSharpness) return false;
			if (imageSegOn != that.imageSegOn) return false;
			if (imageSegRequestSave != that.imageSegRequestSave) return false;
			if (makeupOn != that.makeupOn) return false;
			if (removeBlemishOn != that.removeBlemishOn) return false;
			if (toneUp != that.toneUp) return false;
			if (toneCoolWarm != that.toneCoolWarm) return false;
			if (toneTanLight != that.toneTanLight) return false;
			if (toneStrength != that.toneStrength) return false;
			if (bgDistortionOn != that.bgDistortionOn) return false;
			if (bokehOn != that.bokehOn) return false;
			if (bokehRequestSave != that.bokehRequestSave) return false;
			if (bokehIntensity != that.bokehIntensity) return false;
			if (touchDistortionOn != that.touchDistortionOn) return false;
			if (touchBeautyBrushSize != that.touchBeautyBrushSize) return false;
            if (touchBlemishOn != that.touchBlemishOn) return false;
			if (touchBlemishType != that.touchBlemishType) return false;
            if (borderOn != that.borderOn) return false;
			if (brushOn != that.brushOn) return false;
			if (skinToneupOn != that.skinToneupOn) return false;
            if (customSkinToneOn != that.customSkinToneOn) return false;
            if (retouchOn != that.retouchOn) return false;
			if (paintOn != that.paintOn) return false;
			if (curvesOn != that.curvesOn) return false;
			if (bodyBeautifyOn != that.bodyBeautifyOn) return false;
			if (skinTextureOn != that.skinTextureOn) return false;
			if (oilRemoverOn != that.oilRemoverOn) return false;
			if (isLensEditorBrush != that.isLensEditorBrush) return false;
			if (hairMakeupOn != that.hairMakeupOn) return false;
			if (inpaintOn != that.inpaintOn) return false;
			if (stretchOn != that.stretchOn) return false;
			if (stretch != that.stretch) return false;
			if (stretchUpperMode != that.stretchUpperMode) return false;
			if (editMakeupOn != that.editMakeupOn) return false;
			if (editMakeupFineTuneOn != that.editMakeupFineTuneOn) return false;
			if (editLooksOn != that.editLooksOn) return false;
			if (editDistortionOn != that.editDistortionOn) return false;
            if (editSkinOn != that.editSkinOn) return false;
			if (editClarityOn != that.editClarityOn) return false;
			if (editCustomFilterOn != that.editCustomFilterOn) return false;
			if (editSelectiveAdjustOn != that.editSelectiveAdjustOn) return false;
            if (layerEditorOn != that.layerEditorOn) return false;
			if (layerBrushOn != that.layerBrushOn) return false;
			if (drawShapeOn != that.drawShapeOn) return false;
			if (hairMaskBrushOn != that.hairMaskBrushOn) return false;
			if (hairSmoothOn != that.hairSmoothOn) return false;
            if (collageEditorOn != that.collageEditorOn) return false;
			if (editAISkinOn != that.editAISkinOn) return false;
            if (editPatchOn != that.editPatchOn) return false;
			if (editCloneOn != that.editCloneOn) return false;
			if (editSpotColorOn != that.editSpotColorOn) return false;
            if (editBGSeparationOn != that.editBGSeparationOn) return false;
			if (editBGSeparationTempOn != that.editBGSeparationTempOn) return false;
			if (editAIHairBrushOn != that.editAIHairBrushOn) return false;
			if (editProportionOn != that.editProportionOn) return false;
            if (editSkinToneOn != that.editSkinToneOn) return false;
            if (editFirmAutoOn != that.editFirmAutoOn) return false;
            if (editFirmManualOn != that.editFirmManualOn) return false;
            if (editFaceRotationOn != that.editFaceRotationOn) return false;
            if (distortionMode != that.distortionMode) return false;
			if (lutType != that.lutType) return false;
			return true;
		}

		/**
		 * Only bokehOn and bokehIntensity are taken from the bokeh parameters. bokehRequestSave
		 * and every other field keep their current values.
		 */
		public void set(BokehParams bokehParams) {
			this.bokehOn = bokehParams.isBokehOn();
			this.bokehIntensity = bokehParams.getBokehIntensity();
		}
		/**
		 * Copies every field that equals compares, so after a.set(b), a.equals(b) holds unless
		 * some float is NaN. A field added to the class must be added here and in equals together,
		 * or copies stop comparing equal.
		 */
		public void set(RenderParam rp) {
			this.blendPercent = rp.blendPercent;
			this.exposure = rp.exposure;
			this.skinSmoothPercent = rp.skinSmoothPercent;
			this.skintoneBalancePercent = rp.skintoneBalancePercent;
			this.oilRemoverPercent = rp.oilRemoverPercent;
			this.skinSmoothSharpness = rp.skinSmoothSharpness;
			this.clarity = rp.clarity;
			this.smartBlurStrength = rp.smartBlurStrength;
			this.smartBlurTouchPosition.set(rp.smartBlurTouchPosition);
            this.distortionMode = rp.distortionMode;
			this.makeupOn = rp.makeupOn;
			this.lutType = rp.lutType;
			this.removeBlemishOn = rp.removeBlemishOn;
			this.toneUp = rp.toneUp;
			this.toneCoolWarm = rp.toneCoolWarm;
			this.toneTanLight = rp.toneTanLight;
			this.toneStrength = rp.toneStrength;
			this.imageSegOn = rp.imageSegOn;
			this.imageSegRequestSave = rp.imageSegRequestSave;
			this.bokehOn = rp.bokehOn;
			this.bokehRequestSave = rp.bokehRequestSave;
			this.bokehIntensity = rp.bokehIntensity;
			this.bgDistortionOn = rp.bgDistortionOn;
			this.touchDistortionOn = rp.touchDistortionOn;
            this.touchBeautyBrushSize = rp.touchBeautyBrushSize;
			this.touchBlemishOn = rp.touchBlemishOn;
            this.touchBlemishType = rp.touchBlemishType;
            this.borderOn = rp.borderOn;
			this.brushOn = rp.brushOn;
			this.skinToneupOn = rp.skinToneupOn;
            this.customSkinToneOn = rp.customSkinToneOn;
            this.retouchOn = rp.retouchOn;
			this.skinTextureOn = rp.skinTextureOn;
			this.oilRemoverOn = rp.oilRemoverOn;
			this.paintOn = rp.paintOn;
            this.curvesOn = rp.curvesOn;
			this.bodyBeautifyOn = rp.bodyBeautifyOn;
			this.layerEditorOn = rp.layerEditorOn;
			this.layerBrushOn = rp.layerBrushOn;
			this.drawShapeOn = rp.drawShapeOn;
			this.hairMaskBrushOn = rp.hairMaskBrushOn;
			this.hairSmoothOn = rp.hairSmoothOn;
			this.hairMakeupOn = rp.hairMakeupOn;
			this.inpaintOn = rp.inpaintOn;
			this.stretchOn = rp.stretchOn;
			this.stretch = rp.stretch;
			this.stretchUpperMode = rp.stretchUpperMode;
			this.isLensEditorBrush = rp.isLensEditorBrush;
			this.editMakeupOn = rp.editMakeupOn;
            this.editMakeupFineTuneOn = rp.editMakeupFineTuneOn;
			this.editLooksOn = rp.editLooksOn;
			this.editDistortionOn = rp.editDistortionOn;
            this.editSkinOn = rp.editSkinOn;
            this.editClarityOn = rp.editClarityOn;
            this.editCustomFilterOn = rp.editCustomFilterOn;
            this.editSelectiveAdjustOn = rp.editSelectiveAdjustOn;
            this.editPatchOn = rp.editPatchOn;
            this.editCloneOn = rp.editCloneOn;
            this.editSpotColorOn = rp.editSpotColorOn;
			this.editAISkinOn = rp.editAISkinOn;
			this.collageEditorOn = rp.collageEditorOn;
            this.editBGSeparationOn = rp.editBGSeparationOn;
			this.editBGSeparationTempOn = rp.editBGSeparationTempOn;
			this.editAIHairBrushOn = rp.editAIHairBrushOn;
			this.editProportionOn = rp.editProportionOn;
            this.editSkinToneOn = rp.editSkinToneOn;
            this.editFirmAutoOn = rp.editFirmAutoOn;
            this.editFirmManualOn = rp.editFirmManualOn;
            this.editFaceRotationOn = rp.editFaceRotationOn;
		}

		/**
		 * Only UNI and OFF are reachable here. Because the field starts as UNI, distortion stays
		 * on until it is disabled.
		 */
		public void setDistortionEnabled(boolean enabled) {
            if (enabled) {
                distortionMode = DistortionMode.UNI;
            } else {
                distortionMode = DistortionMode.OFF;
            }
        }

        /**
         * kuruValue is spelled out per constant rather than taken from ordinal(), so reordering
         * the constants does not change the numbers passed on. PRE_LUT has no helper of its own.
         */
        public enum LutType {
            NO_LUT(0), PRE_LUT(1), POST_LUT(2);

			public boolean isNoLut() {
				return this == NO_LUT;
			}

			public boolean isPostLut() {
				return this == POST_LUT;
			}

			private LutType(int kuruValue) {
				this.kuruValue = kuruValue;
			}
			public final int kuruValue;
		}


        /**
         * As with LutType, each kuruValue is explicit, so reordering the constants does not change
         * the number that goes with each one.
         */
        public enum DistortionMode {
            OFF(0), UNI(1);

            public boolean isOff() {
                return this == OFF;
            }

            public boolean isUni() {
                return this == UNI;
            }

            private DistortionMode(int kuruValue) {
                this.kuruValue = kuruValue;
            }

            public final int kuruValue;
        }

        /**
         * Declared after the nested enums, but equals and set(RenderParam) both include it, as
         * they do lutType.
         */
        public DistortionMode distortionMode = DistortionMode.UNI;

        public LutType lutType = LutType.NO_LUT;
	}

	public static class ImageAutoAdjustParam {
		public float brightness = 0.0f;
		public float contrast = 0.0f;
		public float saturation = 0.0f;
		public float highlights = 0.0f;
		public float brilliance = 0.0f;
		public float temperature = 0.0f;

		/**
		 * The comparison is exact. A small nonzero value such as 0.0001f counts as an adjustment,
		 * while -0.0f counts as zero.
		 */
		public boolean isAllZero() {
			return brightness==0
					&& contrast==0
					&& saturation==0
					&& highlights==0
					&& brilliance==0
					&& temperature==0;
		}
	}

	public static class BorderParam {
		public void set(int colorActionType, int borderType, float borderWidth) {
			this.colorType = colorActionType;
			this.borderType = borderType;
			this.width = borderWidth;
		}

		/**
		 * Restores colorType, borderType and width to the values they start with. ratio is left as
		 * it was.
		 */
		public void reset() {
			colorType = 0;
			borderType = 0;
			width = 0.3f;
		}

		public int colorType = 0;
		public int borderType = 0;
		public float ratio = 1.0f;
		public float width = 0.3f;
	}

	public static class BrushConfig {
        public boolean useDirection = false;
		public int mode = BlendType.NORMAL.getKuruValue();
        public int type = BrushType.COLOR.kuruValue;
		public int maskType = 0;
		public int shapeType = 0;
		public String brushPath = "asset://kuru/masks/mask_brush.png";
        public float interval = 0f;

        /**
         * Each config gets its own vector object instead of holding Vector3.ZERO itself.
         */
        public Vector3 brushColor = new Vector3(Vector3.ZERO);
        /**
         * whether use brush inner color
         */
        public boolean usesInnerColorType = true;

        /**
         * Field initializers run in declaration order, so the outline defaults pick up brushPath
         * and interval (the mask asset path and 0) only because they sit below those fields.
         * Moving them above would be an illegal forward reference and would not compile.
         */
        public String outlinePath = brushPath;
        public float outlineInterval = interval;
        public Vector3 outlineColor = new Vector3(Vector3.ZERO);
        public float outlineIntensity = 1.0f;
        public boolean usesColorPickerManualColorMixMode = false;
        public Vector3 colorPickerManualColor = new Vector3(Vector3.ZERO);

		/**
		 * The three Vector3 fields are assigned by reference, so after this call both configs hold
		 * the very same vector objects. Strings and primitives are plain copies.
		 */
		public void set(BrushConfig brushConfig) {
			this.type = brushConfig.type;
            this.useDirection = brushConfig.useDirection;
            this.mode = brushConfig.mode;
			this.brushPath = brushConfig.brushPath;
			this.interval = brushConfig.interval;

			this.brushColor = brushConfig.brushColor;
            this.usesInnerColorType = brushConfig.usesInnerColorType;

            this.outlinePath = brushConfig.outlinePath;
            this.outlineInterval = brushConfig.outlineInterval;
            this.outlineColor = brushConfig.outlineColor;
            this.outlineIntensity = brushConfig.outlineIntensity;
            this.usesColorPickerManualColorMixMode = brushConfig.usesColorPickerManualColorMixMode;
            this.colorPickerManualColor = brushConfig.colorPickerManualColor;
			this.maskType = brushConfig.maskType;
			this.shapeType = brushConfig.shapeType;
		}
	}

    public enum EyeBrowType {
        NORMAL(0), SLIM_STRAIGHT(1), SLIM_ARCH(2);

        public final int kuruValue;

        private EyeBrowType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    /**
     * lip alone starts at 1. The eyeShadowLayer fields have no initializer and start at 0 like the
     * rest.
     */
    public static class MakeupParam {
        public float eyeLut = 0.0f;
        public float darkCircle = 0.0f;
        public float laughLine = 0.0f;
        public float eyePlim = 0.0f;
        public float whiteTeeth = 0.0f;
        public float cheek = 0.0f;
        public float lip = 1.0f;
        public float lipOverall = 0.0f;
        public float faceContour = 0.0f;
        public float highlight = 0.0f;
        public float colorLens = 0.0f;
        public float colorLensEyeLight = 0.0f;
        public float eyeBrow = 0.0f;
        public float eyeShadow = 0.0f;
        public float eyeShadowLayer0;
        public float eyeShadowLayer1;
        public float eyeShadowLayer2;
        public float eyeShadowLayer3;
        public float eyeShadowLayer4;
        public float eyeLiner = 0.0f;
        public float eyeLashes = 0.0f;
        public EyeBrowType eyeBrowType = EyeBrowType.NORMAL;
        public float imageEyePlim = 0.0f;
        public float doubleEyeLid = 0.0f;
        public float beautyMark3d = 0.0f;
        public float beautyMarkSkin = 0.0f;
        public float lipGlossSpecPowFactor = 0.0f;
       public float afterBlurStrength = 0.0f;
       public float highlightMaskStrength = 0.0f;
       public float blurStrength = 0.0f;
       public float lipGlossSpecFactor = 0.0f;
       public float highPassStrength = 0.0f;

        public float lipGloss3d = 0.0f;
        public float lipGlossMaskStrength = 0.0f;
        public float lipGloss3dRoughness = 0.0f;
        public float lipGloss3dHighlightScale = 0.0f;
        public boolean lipGloss3dUsePerceptualRoughness = false;
        public float clampPowMaxYaw = 0.0f;
        public float clampLinearMaxYaw = 0.0f;
        public float lipBlurStrength = 0.0f;
        public boolean usesLipBlur = false;
        public boolean useLipLayer = false;
        public boolean useColor = true;

        /**
         * Copies every field that equals compares, so the two params compare equal afterwards
         * unless a float is NaN.
         */
        public void set(MakeupParam params) {
            this.eyeLut = params.eyeLut;
            this.darkCircle = params.darkCircle;
            this.laughLine = params.laughLine;
            this.eyePlim = params.eyePlim;
            this.whiteTeeth = params.whiteTeeth;
            this.cheek = params.cheek;
            this.lip = params.lip;
            this.lipOverall = params.lipOverall;
            this.faceContour = params.faceContour;
            this.highlight = params.highlight;
            this.colorLens = params.colorLens;
            this.colorLensEyeLight = params.colorLensEyeLight;
            this.eyeBrow = params.eyeBrow;
            this.eyeShadowLayer0 = params.eyeShadowLayer0;
            this.eyeShadowLayer1 = params.eyeShadowLayer1;
            this.eyeShadowLayer2 = params.eyeShadowLayer2;
            this.eyeShadowLayer3 = params.eyeShadowLayer3;
            this.eyeShadowLayer4 = params.eyeShadowLayer4;
            this.eyeShadow = params.eyeShadow;
            this.eyeLiner = params.eyeLiner;
            this.eyeLashes = params.eyeLashes;
            this.eyeBrowType = params.eyeBrowType;
            this.imageEyePlim = params.imageEyePlim;
            this.doubleEyeLid = params.doubleEyeLid;
            this.beautyMarkSkin = params.beautyMarkSkin;
            this.beautyMark3d = params.beautyMark3d;
            this.lipGlossSpecPowFactor = params.lipGlossSpecPowFactor;
            this.afterBlurStrength = params.afterBlurStrength;
            this.highlightMaskStrength = params.highlightMaskStrength;
            this.blurStrength = params.blurStrength;
            this.lipGlossSpecFactor = params.lipGlossSpecFactor;
            this.highPassStrength = params.highPassStrength;
            this.lipGloss3d = params.lipGloss3d;
            this.lipGlossMaskStrength = params.lipGlossMaskStrength;
            this.lipGloss3dRoughness = params.lipGloss3dRoughness;
            this.lipGloss3dHighlightScale = params.lipGloss3dHighlightScale;
            this.lipGloss3dUsePerceptualRoughness = params.lipGloss3dUsePerceptualRoughness;
            this.clampPowMaxYaw = params.clampPowMaxYaw;
            this.clampLinearMaxYaw = params.clampLinearMaxYaw;
            this.lipBlurStrength = params.lipBlurStrength;
            this.usesLipBlur = params.usesLipBlur;
            this.useLipLayer = params.useLipLayer;
            this.useColor = params.useColor;
        }

        /**
         * Strengths become -1 instead of their 0 defaults, so a cleared param never equals a
         * freshly constructed one. lip and eyeBrowType are left as they were. useLipLayer becomes
         * true even though its default is false. usesLipBlur and lipGloss3dUsePerceptualRoughness
         * become false.
         */
        public void clearForEdit() {
            this.eyeLut = -1.0f;
            this.darkCircle = -1.0f;
            this.laughLine = -1.0f;
            this.eyePlim = -1.0f;
            this.whiteTeeth = -1.0f;
            this.cheek = -1.0f;
            this.lipOverall = -1.0f;
            this.faceContour = -1.0f;
            this.highlight = -1.0f;
            this.colorLens = -1.0f;
            this.colorLensEyeLight = -1.0f;
            this.eyeBrow = -1.0f;
            this.eyeShadow = -1.0f;
            this.eyeShadowLayer0 = -1.0f;
            this.eyeShadowLayer1 = -1.0f;
            this.eyeShadowLayer2 = -1.0f;
            this.eyeShadowLayer3 = -1.0f;
            this.eyeShadowLayer4 = -1.0f;
            this.eyeLiner = -1.0f;
            this.eyeLashes = -1.0f;
            this.imageEyePlim = -1.0f;
            this.doubleEyeLid = -1.0f;
            this.beautyMarkSkin = -1.0f;
            this.beautyMark3d = -1.0f;
            this.lipGlossSpecPowFactor = -1.0f;
            this.afterBlurStrength = -1.0f;
            this.highlightMaskStrength = -1.0f;
            this.blurStrength = -1.0f;
            this.lipGlossSpecFactor = -1.0f;
            this.highPassStrength = -1.0f;
            this.lipGloss3d = -1.0f;
            this.lipGlossMaskStrength = -1.0f;
            this.lipGloss3dRoughness = -1.0f;
            this.lipGloss3dHighlightScale = -1.0f;
            this.lipGloss3dUsePerceptualRoughness = false;
            this.clampPowMaxYaw = -1.0f;
            this.clampLinearMaxYaw = -1.0f;
            this.lipBlurStrength = -1.0f;
            this.usesLipBlur = false;
            this.useLipLayer = true;
            this.useColor = true;
        }

        /**
         * Floats use ==, so NaN fields make two params unequal even when one was copied from the
         * other. eyeBrowType is compared by identity, which is sufficient for an enum.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MakeupParam that = (MakeupParam) o;
            return eyeLut == that.eyeLut &&
                    darkCircle == that.darkCircle &&
                    laughLine == that.laughLine &&
                    eyePlim == that.eyePlim &&
                    whiteTeeth == that.whiteTeeth &&
                    cheek == that.cheek &&
                    lip == that.lip &&
                    lipOverall == that.lipOverall &&
                    faceContour == that.faceContour &&
                    colorLens == that.colorLens &&
                    colorLensEyeLight == that.colorLensEyeLight &&
                    eyeBrow == that.eyeBrow &&
                    eyeShadowLayer0 == that.eyeShadowLayer0 &&
                    eyeShadowLayer1 == that.eyeShadowLayer1 &&
                    eyeShadowLayer2 == that.eyeShadowLayer2 &&
                    eyeShadowLayer3 == that.eyeShadowLayer3 &&
                    eyeShadowLayer4 == that.eyeShadowLayer4 &&
                    eyeShadow == that.eyeShadow &&
                    eyeLiner == that.eyeLiner &&
                    eyeLashes == that.eyeLashes &&
                    eyeBrowType == that.eyeBrowType &&
                    imageEyePlim == that.imageEyePlim &&
                    doubleEyeLid == that.doubleEyeLid &&
                    beautyMarkSkin == that.beautyMarkSkin &&
                    beautyMark3d == that.beautyMark3d &&
                    lipGlossSpecPowFactor == that.lipGlossSpecPowFactor &&
                    afterBlurStrength == that.afterBlurStrength &&
                    highlightMaskStrength == that.highlightMaskStrength &&
                    blurStrength == that.blurStrength &&
                    lipGlossSpecFactor == that.lipGlossSpecFactor &&
                    highPassStrength == that.highPassStrength &&
                    lipGloss3d == that.lipGloss3d &&
                    lipGlossMaskStrength == that.lipGlossMaskStrength &&
                    lipGloss3dRoughness == that.lipGloss3dRoughness &&
                    lipGloss3dHighlightScale == that.lipGloss3dHighlightScale &&
                    lipGloss3dUsePerceptualRoughness == that.lipGloss3dUsePerceptualRoughness &&
                    clampPowMaxYaw == that.clampPowMaxYaw &&
                    clampLinearMaxYaw == that.clampLinearMaxYaw &&
                    lipBlurStrength == that.lipBlurStrength &&
                    usesLipBlur == that.usesLipBlur &&
                    useColor == that.useColor &&
                    useLipLayer == that.useLipLayer &&
                    highlight == that.highlight;
        }
    }

	public RenderParam param;

	public static class Debug {
		public int hslParamIdx = 4;
	}
}
