/*
 * Holds one set of lip gloss settings as a final, mutable holder of eighteen nullable boxed
 * values: three Long ids, thirteen Float values and two Boolean flags. The constructor fills every
 * field by position. Each getter and setter pair reads or replaces one field with no validation,
 * defaults or range checks, so whatever value, null included, is passed in is stored and returned
 * as is.
 */
package com.fendezo.common.beauty.domain.model.json;

import org.jetbrains.annotations.Nullable;

public final class LipGlossJson {
    /**
     * The three ids here and below are boxed Long rather than long, so an id that was never
     * supplied stays null instead of collapsing to 0.
     */
    @Nullable
    private Long gradationMaskId;

    @Nullable
    private Long lipGlossMaskId;

    @Nullable
    private Long lutId;

    /**
     * Every Float field is nullable, so a caller that unboxes one into a primitive float gets a
     * NullPointerException when the value is null; check for null or fall back to a default first.
     */
    @Nullable
    private Float lipGlossSpecPowFactor;

    @Nullable
    private Float afterBlurStrength;

    @Nullable
    private Float highlightMaskStrength;

    @Nullable
    private Float blurStrength;

    @Nullable
    private Float lipGlossSpecFactor;

    @Nullable
    private Float highPassStrength;

    @Nullable
    private Float lipGloss3d;

    @Nullable
    private Float lipGlossMaskStrength;

    @Nullable
    private Float lipGloss3dRoughness;

    @Nullable
    private Float lipGloss3dHighlightScale;

    /**
     * This Boolean is three-valued (true, false or null), and using it directly in a condition
     * unboxes it, which throws on null.
     */
    @Nullable
    private Boolean lipGloss3dUsePerceptualRoughness;

    @Nullable
    private Float clampPowMaxYaw;

    @Nullable
    private Float clampLinearMaxYaw;

    /**
     * lipBlurStrength and usesLipBlur are stored independently; nothing in this class keeps the
     * flag and the strength consistent with each other.
     */
    @Nullable
    private Float lipBlurStrength;

    @Nullable
    private Boolean usesLipBlur;

    /**
     * Arguments are positional, and thirteen of them share the Float type, so swapping two Float
     * arguments still compiles and silently stores values in the wrong fields. The order is the
     * three Long ids first, then the Float and Boolean values in the same order as the field
     * declarations.
     */
    public LipGlossJson(@Nullable Long gradationMaskId, @Nullable Long lipGlossMaskId, @Nullable Long lutId, @Nullable Float lipGlossSpecPowFactor, @Nullable Float afterBlurStrength, @Nullable Float highlightMaskStrength, @Nullable Float blurStrength, @Nullable Float lipGlossSpecFactor, @Nullable Float highPassStrength, @Nullable Float lipGloss3d, @Nullable Float lipGlossMaskStrength, @Nullable Float lipGloss3dRoughness, @Nullable Float lipGloss3dHighlightScale, @Nullable Boolean lipGloss3dUsePerceptualRoughness, @Nullable Float clampPowMaxYaw, @Nullable Float clampLinearMaxYaw, @Nullable Float lipBlurStrength, @Nullable Boolean usesLipBlur) {
        this.gradationMaskId = gradationMaskId;
        this.lipGlossMaskId = lipGlossMaskId;
        this.lutId = lutId;
        this.lipGlossSpecPowFactor = lipGlossSpecPowFactor;
        this.afterBlurStrength = afterBlurStrength;
        this.highlightMaskStrength = highlightMaskStrength;
        this.blurStrength = blurStrength;
        this.lipGlossSpecFactor = lipGlossSpecFactor;
        this.highPassStrength = highPassStrength;
        this.lipGloss3d = lipGloss3d;
        this.lipGlossMaskStrength = lipGlossMaskStrength;
        this.lipGloss3dRoughness = lipGloss3dRoughness;
        this.lipGloss3dHighlightScale = lipGloss3dHighlightScale;
        this.lipGloss3dUsePerceptualRoughness = lipGloss3dUsePerceptualRoughness;
        this.clampPowMaxYaw = clampPowMaxYaw;
        this.clampLinearMaxYaw = clampLinearMaxYaw;
        this.lipBlurStrength = lipBlurStrength;
        this.usesLipBlur = usesLipBlur;
    }

    /**
     * Each getter returns the stored reference unchanged, with no default substituted when the
     * field is null.
     */
    @Nullable
    public final Float getAfterBlurStrength() {
        return this.afterBlurStrength;
    }

    @Nullable
    public final Float getBlurStrength() {
        return this.blurStrength;
    }

    @Nullable
    public final Float getClampLinearMaxYaw() {
        return this.clampLinearMaxYaw;
    }

    @Nullable
    public final Float getClampPowMaxYaw() {
        return this.clampPowMaxYaw;
    }

    @Nullable
    public final Long getGradationMaskId() {
        return this.gradationMaskId;
    }

    @Nullable
    public final Float getHighPassStrength() {
        return this.highPassStrength;
    }

    @Nullable
    public final Float getHighlightMaskStrength() {
        return this.highlightMaskStrength;
    }

    @Nullable
    public final Float getLipBlurStrength() {
        return this.lipBlurStrength;
    }

    @Nullable
    public final Float getLipGloss3d() {
        return this.lipGloss3d;
    }

    @Nullable
    public final Float getLipGloss3dHighlightScale() {
        return this.lipGloss3dHighlightScale;
    }

    @Nullable
    public final Float getLipGloss3dRoughness() {
        return this.lipGloss3dRoughness;
    }

    @Nullable
    public final Boolean getLipGloss3dUsePerceptualRoughness() {
        return this.lipGloss3dUsePerceptualRoughness;
    }

    @Nullable
    public final Long getLipGlossMaskId() {
        return this.lipGlossMaskId;
    }

    @Nullable
    public final Float getLipGlossMaskStrength() {
        return this.lipGlossMaskStrength;
    }

    @Nullable
    public final Float getLipGlossSpecFactor() {
        return this.lipGlossSpecFactor;
    }

    @Nullable
    public final Float getLipGlossSpecPowFactor() {
        return this.lipGlossSpecPowFactor;
    }

    @Nullable
    public final Long getLutId() {
        return this.lutId;
    }

    @Nullable
    public final Boolean getUsesLipBlur() {
        return this.usesLipBlur;
    }

    /**
     * Each setter overwrites its field without any check, and passing null clears the value.
     */
    public final void setAfterBlurStrength(@Nullable Float afterBlurStrength) {
        this.afterBlurStrength = afterBlurStrength;
    }

    public final void setBlurStrength(@Nullable Float blurStrength) {
        this.blurStrength = blurStrength;
    }

    public final void setClampLinearMaxYaw(@Nullable Float clampLinearMaxYaw) {
        this.clampLinearMaxYaw = clampLinearMaxYaw;
    }

    public final void setClampPowMaxYaw(@Nullable Float clampPowMaxYaw) {
        this.clampPowMaxYaw = clampPowMaxYaw;
    }

    public final void setGradationMaskId(@Nullable Long gradationMaskId) {
        this.gradationMaskId = gradationMaskId;
    }

    public final void setHighPassStrength(@Nullable Float highPassStrength) {
        this.highPassStrength = highPassStrength;
    }

    public final void setHighlightMaskStrength(@Nullable Float highlightMaskStrength) {
        this.highlightMaskStrength = highlightMaskStrength;
    }

    public final void setLipBlurStrength(@Nullable Float lipBlurStrength) {
        this.lipBlurStrength = lipBlurStrength;
    }

    public final void setLipGloss3d(@Nullable Float lipGloss3d) {
        this.lipGloss3d = lipGloss3d;
    }

    public final void setLipGloss3dHighlightScale(@Nullable Float lipGloss3dHighlightScale) {
        this.lipGloss3dHighlightScale = lipGloss3dHighlightScale;
    }

    public final void setLipGloss3dRoughness(@Nullable Float lipGloss3dRoughness) {
        this.lipGloss3dRoughness = lipGloss3dRoughness;
    }

    public final void setLipGloss3dUsePerceptualRoughness(@Nullable Boolean lipGloss3dUsePerceptualRoughness) {
        this.lipGloss3dUsePerceptualRoughness = lipGloss3dUsePerceptualRoughness;
    }

    public final void setLipGlossMaskId(@Nullable Long lipGlossMaskId) {
        this.lipGlossMaskId = lipGlossMaskId;
    }

    public final void setLipGlossMaskStrength(@Nullable Float lipGlossMaskStrength) {
        this.lipGlossMaskStrength = lipGlossMaskStrength;
    }

    public final void setLipGlossSpecFactor(@Nullable Float lipGlossSpecFactor) {
        this.lipGlossSpecFactor = lipGlossSpecFactor;
    }

    public final void setLipGlossSpecPowFactor(@Nullable Float lipGlossSpecPowFactor) {
        this.lipGlossSpecPowFactor = lipGlossSpecPowFactor;
    }

    public final void setLutId(@Nullable Long lutId) {
        this.lutId = lutId;
    }

    public final void setUsesLipBlur(@Nullable Boolean usesLipBlur) {
        this.usesLipBlur = usesLipBlur;
    }
}
