/*
 * Holds the settings of a blur that is off, circular or linear, with positions stored as PointF
 * values. Construction calls init(), which fills in defaults, turns the blur off and tags the
 * model as BLUR. deepCopy() clones the object and then gives the copy its own PointF objects. The
 * copy constructor reaches the same result by calling init() for fresh points and then copying the
 * coordinates. isSame() compares field by field, and isEdited() reports only whether the type is
 * not OFF.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

import android.graphics.PointF;

public class GalleryBlurEffectModel extends  GalleryBaseEffectModel {
    // Set by init()
    public static float INIT_RADIUS;
    public static float INIT_TOP;

    public GalleryBlurEffectType type;

    //blur
    public float power;

    //o-blur
    public float circleRadius;
    public float circleExcludeBlurSize;
    public float circleEllipseRatio;
    public PointF circleCenter;

    //t-blur
    public PointF linearTop;
    public PointF linearCenter;

    /**
     * Static, so every instance shares it, and each init() call resets it to 0.
     */
    public static int debug;

    public boolean useCachecBlurTexture;

    public boolean useMaxBlurPower;

    public GalleryBlurEffectModel() {
        init();
    }

    @Override
    public GalleryBaseEffectModel deepCopy() {

        // clone() copies field references, so the three PointF objects would still be shared with
        // this model; each is replaced with a new point holding the same coordinates.
        GalleryBlurEffectModel copy = clone();
        copy.circleCenter = new PointF(circleCenter.x, circleCenter.y);
        copy.linearTop = new PointF(linearTop.x, linearTop.y);
        copy.linearCenter = new PointF(linearCenter.x, linearCenter.y);
        return copy;
    }

    @Override
    public void init() {
        // These statics are shared by all instances and are rewritten with the same constants
        // whenever any model is constructed or reset.
        INIT_RADIUS = 0.6f;
        INIT_TOP = 0.25f;
        this.power = 0.5f;
        // The radius and the linear top start from those statics, so a fresh model has
        // circleRadius 0.6 and linearTop at (0.5, 0.25).
        this.circleRadius = INIT_RADIUS;
        this.circleExcludeBlurSize = 0.3f;
        this.circleEllipseRatio = 1.f;
        this.circleCenter = new PointF(0.5f, 0.5f);
        this.linearTop = new PointF( 0.5f, INIT_TOP);
        this.linearCenter = new PointF( 0.5f, 0.5f);

        // Starting as OFF makes isEdited() false for a new or reset model.
        this.type = GalleryBlurEffectType.OFF;

        debug = 0;

        this.useCachecBlurTexture = false;
        this.useMaxBlurPower = false;
        this.galleryEffectType = GalleryEffectType.BLUR;
    }

    public boolean isEdited() {
        return type != GalleryBlurEffectType.OFF;
    }

    /**
     * Uses exact float equality, so values that differ only by rounding count as different; src
     * and its three points must be non-null.
     */
    public boolean isSame( GalleryBlurEffectModel src) {
        if( this.power != src.power ||
            this.circleRadius != src.circleRadius ||
            this.circleEllipseRatio != src.circleEllipseRatio ||
            this.circleCenter.x != src.circleCenter.x ||
            this.circleCenter.y != src.circleCenter.y ||

            this.linearTop.x != src.linearTop.x ||
            this.linearTop.y != src.linearTop.y ||
            this.linearCenter.x != src.linearCenter.x ||
            this.linearCenter.y != src.linearCenter.y ||
            this.type != src.type ||
            this.useCachecBlurTexture != src.useCachecBlurTexture ||
            this.useMaxBlurPower != src.useMaxBlurPower ) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public GalleryBlurEffectModel clone() {
        try {
            // The base class implements Cloneable, so super.clone() makes a field-by-field copy;
            // only the catch path reaches the null return below.
            return (GalleryBlurEffectModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * init() runs first so the three PointF fields exist and can be filled in place. A null model
     * leaves all defaults, and galleryEffectType stays BLUR either way.
     */
    public GalleryBlurEffectModel(GalleryBlurEffectModel model) {
        init();
        if(model == null) return;

        power = model.power;
        circleRadius = model.circleRadius;
        circleExcludeBlurSize = model.circleExcludeBlurSize;
        circleEllipseRatio = model.circleEllipseRatio;
        circleCenter.x = model.circleCenter.x;
        circleCenter.y = model.circleCenter.y;
        linearTop.x = model.linearTop.x;
        linearTop.y = model.linearTop.y;
        linearCenter.x = model.linearCenter.x;
        linearCenter.y = model.linearCenter.y;
        type = model.type;
        useCachecBlurTexture = model.useCachecBlurTexture;
        useMaxBlurPower = model.useMaxBlurPower;
    }
}
