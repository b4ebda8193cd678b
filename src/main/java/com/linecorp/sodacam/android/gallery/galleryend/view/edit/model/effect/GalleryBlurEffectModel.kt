/*
 * Holds blur settings: strength, circle shape and centre, linear centre and top, and the blur
 * mode. init sets defaults with mode OFF; the copy constructor copies values into its own fresh
 * points; clone shares point objects, while deepCopy clones and then gives the copy new points.
 * isSame compares settings field by field.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect

import android.graphics.PointF

class GalleryBlurEffectModel : GalleryBaseEffectModel {

    /**
     * Shared by all instances and rewritten by every init call.
     */
    companion object {
        var INIT_RADIUS = 0f
        var INIT_TOP = 0f
        @JvmField
        var debug = 0
    }

    @JvmField
    var power = 0.5f
    @JvmField
    var circleRadius = 0f
    @JvmField
    var circleExcludeBlurSize = 0f
    @JvmField
    var circleEllipseRatio = 0f
    @JvmField
    var circleCenter: PointF? = null
    @JvmField
    var linearTop: PointF? = null
    @JvmField
    var linearCenter: PointF? = null
    @JvmField
    var type: GalleryBlurEffectType? = null
    var useCachecBlurTexture = false
    var useMaxBlurPower: Boolean = false

    constructor() {
        init()
    }

    constructor(origin: GalleryBlurEffectModel?) {
        // Runs init first so the points exist before coordinates are copied into them; a null
        // origin leaves the defaults.
        init()
        if (origin == null) return
        power = origin.power
        circleRadius = origin.circleRadius
        circleExcludeBlurSize = origin.circleExcludeBlurSize
        circleEllipseRatio = origin.circleEllipseRatio
        circleCenter!!.x = origin.circleCenter!!.x
        circleCenter!!.y = origin.circleCenter!!.y
        linearTop!!.x = origin.linearTop!!.x
        linearTop!!.y = origin.linearTop!!.y
        linearCenter!!.x = origin.linearCenter!!.x
        linearCenter!!.y = origin.linearCenter!!.y
        type = origin.type
        useCachecBlurTexture = origin.useCachecBlurTexture
        useMaxBlurPower = origin.useMaxBlurPower
    }

    /**
     * Shallow copy: the PointF fields still refer to this model's objects.
     */
    public override fun clone(): GalleryBlurEffectModel {
        var c: GalleryBlurEffectModel
        try {
            c = super.clone() as GalleryBlurEffectModel
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            return this
        }
        return c
    }

    override fun init() {
        INIT_RADIUS = 0.6f
        INIT_TOP = 0.25f
        power = 0.5f
        circleRadius = INIT_RADIUS
        circleExcludeBlurSize = 0.3f
        circleEllipseRatio = 1f
        circleCenter = PointF(0.5f, 0.5f)
        linearTop = PointF(0.5f, INIT_TOP)
        linearCenter = PointF(0.5f, 0.5f)
        type = GalleryBlurEffectType.OFF
        debug = 0
        useCachecBlurTexture = false
        useMaxBlurPower = false
        // Marks the model as a blur effect for the base type field.
        galleryEffectType = GalleryEffectType.BLUR
    }

    /**
     * Only the mode counts; moved points or power alone do not make the model edited.
     */
    override fun isEdited(): Boolean {
        return type != GalleryBlurEffectType.OFF
    }

    /**
     * The returned model holds its own copies of this model's PointF objects.
     */
    override fun deepCopy() : GalleryBaseEffectModel? {
        val c = clone()
        c.circleCenter = circleCenter?.let { PointF(it.x, it.y) }
        c.linearTop = linearTop?.let { PointF(it.x, it.y) }
        c.linearCenter = linearCenter?.let { PointF(it.x, it.y) }
        return c
    }

    /**
     * circleExcludeBlurSize and galleryEffectType are not part of the comparison.
     */
    fun isSame(model: GalleryBlurEffectModel): Boolean {
        return power == model.power
            && circleRadius == model.circleRadius
            && circleEllipseRatio == model.circleEllipseRatio
            && circleCenter!!.x == model.circleCenter!!.x
            && circleCenter!!.y == model.circleCenter!!.y
            && linearTop!!.x == model.linearTop!!.x
            && linearTop!!.y == model.linearTop!!.y
            && linearCenter!!.x == model.linearCenter!!.x
            && linearCenter!!.y == model.linearCenter!!.y
            && type == model.type
            && useCachecBlurTexture == model.useCachecBlurTexture
            && useMaxBlurPower == model.useMaxBlurPower
    }
}
