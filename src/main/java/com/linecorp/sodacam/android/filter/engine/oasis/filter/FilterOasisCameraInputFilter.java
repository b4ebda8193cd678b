package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import unnamed.TextureFilterGroup;

/**
 * The first pass of the video editor: draws the decoder's external (OES) texture, through its
 * surface texture's transform matrix, into the group frame buffer as a plain texture.
 */
public class FilterOasisCameraInputFilter extends FilterOasisGroup {

    private final TextureFilterGroup.ExternalTextureFilter input;

    public FilterOasisCameraInputFilter() {
        this(new TextureFilterGroup.ExternalTextureFilter());
    }

    private FilterOasisCameraInputFilter(TextureFilterGroup.ExternalTextureFilter input) {
        super(OasisUniformFilter.passes(input));
        this.input = input;
    }

    public void setTextureTransformMatrix(float[] transformMatrix) {
        input.setTextureTransformMatrix(transformMatrix);
    }
}
