/*
 * Converts a rectangle into quad vertex arrays: v8 holds four 2D corners and v16 holds the same
 * corners as x, y, z, 1 tuples.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.RectF;

import unnamed.GlProgramFactory;

public class VertexInfo {
    /**
     * Corners are stored top-left, top-right, bottom-left, bottom-right, which suits drawing a
     * triangle strip.
     */
    public float[] v8 = new float[8];
    public float[] v16 = new float[16];
    public RectF vertex = new RectF();

    public VertexInfo() {
    }

    public VertexInfo(RectF vertex) {
        this();
        this.vertex.set(vertex);
    }

    public void buildVertex() {
        buildVertex(0.0f);
    }

    /**
     * Fills both arrays from the stored rectangle, giving all four corners the same depth z and w
     * = 1.
     */
    public void buildVertex(float z) {
        GlProgramFactory.fillQuad(this.v8, this.vertex.left, this.vertex.top, this.vertex.right, this.vertex.top, this.vertex.left, this.vertex.bottom, this.vertex.right, this.vertex.bottom, false);
        GlProgramFactory.fillVertices(this.v16, this.vertex.left, this.vertex.top, z, 1.0f, this.vertex.right, this.vertex.top, z, 1.0f, this.vertex.left, this.vertex.bottom, z, 1.0f, this.vertex.right, this.vertex.bottom, z, 1.0f);
    }

    public void buildVertex(RectF v) {
        buildVertex(v, 0.0f);
    }

    /**
     * Does the same as the stored-rectangle version but reads the given rectangle and leaves the
     * stored vertex rectangle unchanged.
     */
    public void buildVertex(RectF v, float z) {
        GlProgramFactory.fillQuad(this.v8, v.left, v.top, v.right, v.top, v.left, v.bottom, v.right, v.bottom, false);
        GlProgramFactory.fillVertices(this.v16, v.left, v.top, z, 1.0f, v.right, v.top, z, 1.0f, v.left, v.bottom, z, 1.0f, v.right, v.bottom, z, 1.0f);
    }

    /**
     * Rebuilds v16 from whatever v8 currently holds at depth 0, so edits made directly to v8 reach
     * the 4-component array only through this call.
     */
    public void commitVertex() {
        float[] target = this.v16;
        GlProgramFactory.fillVertices(target, this.v8[0], this.v8[1], 0.0f, 1.0f, this.v8[2], this.v8[3], 0.0f, 1.0f, this.v8[4], this.v8[5], 0.0f, 1.0f, this.v8[6], this.v8[7], 0.0f, 1.0f);
    }

    /**
     * Only stores the rectangle, and the arrays keep their old contents until buildVertex runs.
     */
    public void setVertex(RectF v) {
        this.vertex.set(v);
    }
}
