/*
 * Holds the settings of a segmentation effect: which texture side is used, an optional edge with
 * inner spacing and an outer edge, and a mask alpha threshold. Values are set directly, through
 * Builder, or copied from another item. getItemForNative then fills the int fields from the enum
 * and color-string fields, and toJson serializes the item with Gson. NULL is a shared default
 * instance recognized by identity.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.google.gson.GsonBuilder;

import unnamed.AnnotationExclusionStrategy;
import unnamed.ColorParser;
import unnamed.Excluded;
import unnamed.Exposed;

@Exposed
public class SegmentationItem {
    /**
     * Shared sentinel holding the plain defaults; isNull matches only this exact instance, so a
     * copy of it made with the copy constructor is not null.
     */
    @Excluded
    public static final SegmentationItem NULL = new SegmentationItem();

    @Exposed
    public TextureType textureType = TextureType.FOREGROUND;
    @Exposed
    public boolean enableEdge = false;
    @Exposed
    public EdgeType edgeType = EdgeType.OUTSIDE;
    @Exposed
    public float maskAlphaThreshold = 0.0f;
    @Exposed
    public String edgeColor = ColorParser.whiteHex;
    @Exposed
    public int edgeRatio = 0;
    @Exposed
    public int interSpaceRatio = 0;
    @Exposed
    public String outerEdgeColor = ColorParser.whiteHex;
    @Exposed
    public int outerEdgeRatio = 0;

    /**
     * The underscore fields are int forms of the enum and color fields, written only by
     * getItemForNative (or copied); until then they stay 0.
     */
    @Excluded
    public int _textureType;
    @Excluded
    public int _edgeType;
    @Excluded
    public int _edgeColor;
    @Excluded
    public int _outerEdgeColor;

    /**
     * Builder defaults match the field defaults except edgeRatio, which starts at 10 here but at 0
     * in an item made with the no-arg constructor.
     */
    public static final class Builder {
        private TextureType textureType;
        private boolean enableEdge;
        private EdgeType edgeType;
        private float maskAlphaThreshold;
        private String edgeColor;
        private int edgeRatio;
        private int interSpaceRatio;
        private String outerEdgeColor;
        private int outerEdgeRatio;

        public Builder() {
            textureType = TextureType.FOREGROUND;
            enableEdge = false;
            edgeType = EdgeType.OUTSIDE;
            maskAlphaThreshold = 0;
            edgeColor = ColorParser.whiteHex;
            edgeRatio = 10;
            interSpaceRatio = 0;
            outerEdgeColor = ColorParser.whiteHex;
            outerEdgeRatio = 0;
        }

        public Builder edgeColor(String val) {
            edgeColor = val;
            return this;
        }

        public Builder edgeRatio(int val) {
            edgeRatio = val;
            return this;
        }

        public Builder edgeType(EdgeType val) {
            edgeType = val;
            return this;
        }

        public Builder enableEdge(boolean val) {
            enableEdge = val;
            return this;
        }

        public Builder interSpaceRatio(int val) {
            interSpaceRatio = val;
            return this;
        }

        public Builder maskAlphaThreshold(float val) {
            maskAlphaThreshold = val;
            return this;
        }

        /**
         * Same as build(); each call returns a new item, so one builder can produce several
         * independent items.
         */
        public SegmentationItem newSegmentation() {
            return build();
        }

        public Builder outerEdgeColor(String val) {
            outerEdgeColor = val;
            return this;
        }

        public Builder outerEdgeRatio(int val) {
            outerEdgeRatio = val;
            return this;
        }

        public Builder textureType(TextureType val) {
            textureType = val;
            return this;
        }

        public SegmentationItem build() {
            return new SegmentationItem(this);
        }
    }

    private SegmentationItem(Builder builder) {
        textureType = builder.textureType;
        enableEdge = builder.enableEdge;
        edgeType = builder.edgeType;
        maskAlphaThreshold = builder.maskAlphaThreshold;
        edgeColor = builder.edgeColor;
        edgeRatio = builder.edgeRatio;
        edgeRatio = builder.edgeRatio;
        interSpaceRatio = builder.interSpaceRatio;
        outerEdgeColor = builder.outerEdgeColor;
        outerEdgeRatio = builder.outerEdgeRatio;
    }

    public SegmentationItem() {
    }

    /**
     * The underscore fields are copied as they are, so the copy carries whatever native values
     * were last computed on the source, even if its public fields changed since.
     */
    public SegmentationItem(SegmentationItem item) {
        textureType = item.textureType;
        enableEdge = item.enableEdge;
        edgeType = item.edgeType;
        maskAlphaThreshold = item.maskAlphaThreshold;
        edgeColor = item.edgeColor;
        edgeRatio = item.edgeRatio;
        interSpaceRatio = item.interSpaceRatio;
        outerEdgeColor = item.outerEdgeColor;
        outerEdgeRatio = item.outerEdgeRatio;

        _textureType = item._textureType;
        _edgeType = item._edgeType;
        _edgeColor = item._edgeColor;
        _outerEdgeColor = item._outerEdgeColor;
    }

    /**
     * Recomputes the native fields from the current public fields and returns this same object,
     * not a copy, so call it after the last change to the settings. Ordinals follow declaration
     * order, e.g. INSIDE gives 1 and BACKGROUND gives 1, so reordering either enum changes the
     * values produced.
     */
    public SegmentationItem getItemForNative() {
        _edgeType = edgeType.ordinal();
        _textureType = textureType.ordinal();
        _edgeColor = ColorParser.parseColor(edgeColor);
        _outerEdgeColor = ColorParser.parseColor(outerEdgeColor);
        return this;
    }

    public boolean isNull() {
        return this == NULL;
    }

    /**
     * Creates a new pretty-printing Gson on every call, with AnnotationExclusionStrategy deciding
     * which fields are written.
     */
    public String toJson() {
        return new GsonBuilder().setPrettyPrinting().setExclusionStrategies(new AnnotationExclusionStrategy()).create().toJson(this);
    }

    public enum EdgeType {
        OUTSIDE, INSIDE,
    }

    public enum TextureType {
        FOREGROUND, BACKGROUND
    }
}
