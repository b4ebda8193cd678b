/*
 * Enumerates face distortion presets and maps between each preset and its numeric id, its name and
 * its Jackson JSON value. Each constant is built from a Builder, and the init block copies that
 * Builder's settings into read-only properties. Lookups by id or by name fall back to NULL when
 * nothing matches, but the JSON creator path does not. The default strength is worked out by
 * passing the preset and its gallery settings to the RenderKitConfig singleton.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import com.fendezo.renderkit.RenderKitConfig
import unnamed.MimeUtils
import unnamed.RemoteDistortion

/**
 * The number given to each Builder constructor is the id that fromId matches on. The shown ids (0
 * to 19, plus 100) are all distinct, so an id lookup never has two candidates. nstatId is set
 * separately and does not always equal id: PURE_PRINCESS has id 6 and nstatId 9, while
 * NATURAL_BEAUTY has id 9 and nstatId 6.
 */
enum class FaceDistortionType(builder: Builder) {
    NULL(Builder(0).msgId(0).nstatId(0).defaultPercent(0)),
    @RemoteDistortion
    BASIC(Builder(1).nstatId(1).defaultPercent(50).clearInGallery().json("distortion_basic")),
    @RemoteDistortion
    STRAWBERRY(Builder(2).nstatId(2).json("distortion_strawberry")),
    @RemoteDistortion
    ELF(Builder(3).nstatId(3).json("distortion_elf")),
    @RemoteDistortion
    BABY_FACE(Builder(4).nstatId(4).json("distortion_baby_face")),
    @RemoteDistortion
    SMALL_FACE(Builder(5).nstatId(5).defaultPercent(80).json("distortion_small_face")),
    @RemoteDistortion
    PURE_PRINCESS(Builder(6).nstatId(9).json("distortion_pure_princess")),
    @RemoteDistortion
    WESTERN_NATURAL(Builder(7).nstatId(7).json("distortion_western_natural")),
    @RemoteDistortion
    V_SHAPED_FACE(Builder(8).nstatId(8).json("distortion_v_shaped_face")),
    @RemoteDistortion
    NATURAL_BEAUTY(Builder(9).nstatId(6).json("distortion_natural_beauty")),
    @RemoteDistortion
    EYES_POP(Builder(10).nstatId(11).defaultPercent(50).json("distortion_eyes_pop")),
    @RemoteDistortion
    PUPPY_FACE(Builder(11).nstatId(10).json("distortion_puppy_face")),
    @RemoteDistortion
    BASIC_EXTRA(Builder(12).nstatId(0).defaultPercent(0).json("distortion_basic")),
    @RemoteDistortion
    MAN_BASIC(Builder(13).nstatId(12).json("distortion_man_basic")),
    @RemoteDistortion
    BASIC_CHIN(Builder(14).nstatId(13).defaultPercent(50).json("distortion_basic_chin")),
    /**
     * Unlike the constants annotated with RemoteDistortion, STICKER_DISTORTION has no json call.
     */
    STICKER_DISTORTION(Builder(15).nstatId(14)),
    @RemoteDistortion
    SNOW_BASIC(Builder(16).nstatId(15).defaultPercent(40).clearInGallery().json("distortion_snow_basic")),
    @RemoteDistortion
    PURE_GIRL(Builder(17).nstatId(16).defaultPercent(80).json("distortion_pure_girl")),
    @RemoteDistortion
    ELEGANT_WOMAN(Builder(18).kajiMsg().nstatId(17).defaultPercent(80).json("distortion_elegant_woman")),
    @RemoteDistortion
    INNOCENT_BABY_FACE(Builder(19).nstatId(18).defaultPercent(80).json("distortion_innocent_baby_face")),

    /**
     * BEAUTY_DISTORTION has id 100 and nstatId -1. isAppDistortion is true only for this constant,
     * and of() returns it for the legacy names.
     */
    BEAUTY_DISTORTION(Builder(100).msgId(0).clearInGallery().nstatId(-1));

    val id: Int
    val kajiMsg: Boolean
    val globalMsg: Boolean
    val commonMsg: Boolean
    val uniDistortion: Boolean
    val clearInGallery: Boolean
    val nstatId: Int
    val defaultPercent: Int
    val filename: String?

    init {
        this.id = builder.id
        this.kajiMsg = builder.kajiMsg
        this.globalMsg = builder.globalMsg
        this.commonMsg = builder.commonMsg
        this.uniDistortion = builder.uniDistortion
        this.clearInGallery = builder.clearInGallery
        this.nstatId = builder.nstatId
        this.defaultPercent = builder.defaultPercent
        this.filename = builder.filename
    }

    /**
     * RenderKitConfig computes the whole result from this preset, isGallery, clearInGallery and
     * the Builder's defaultPercent, so the stored defaultPercent may differ from the returned
     * value.
     */
    fun getDefaultPercent(isGallery: Boolean): Int {
        return RenderKitConfig.getInstance().getDefaultPercent(this, isGallery, clearInGallery, defaultPercent)
    }

    val isAppDistortion: Boolean get() = this == BEAUTY_DISTORTION

    val isNull: Boolean get() = NULL == this

    val isSticker: Boolean get() = this == STICKER_DISTORTION

    /**
     * Returns filename only when uniDistortion is set and an empty string otherwise, so a preset
     * without that flag never exposes its filename here.
     */
    val uniJsonPath: String? get() = if (isUniDistortion) filename else ""

    val isUniDistortion: Boolean get() = uniDistortion

    /**
     * Jackson serializes a constant as its enum name, for example BASIC becomes "BASIC".
     */
    @JsonValue
    fun toValue(): String {
        return name
    }

    companion object {        
        @JvmStatic
        fun fromId(id: Int): FaceDistortionType {
            for (type in values()) {
                if (id == type.id) return type
            }
            return NULL
        }
        
        /**
         * Legacy names CUSTOM and BASIC_MANUAL map to BEAUTY_DISTORTION.
         */
        @JvmStatic
        fun of(value: String): FaceDistortionType {
            if (!MimeUtils.isEmpty(value) && (value == "CUSTOM" || value == "BASIC_MANUAL")) {
                return BEAUTY_DISTORTION
            }
            // valueOf throws for a name that is not a constant, and the catch turns that into
            // NULL, so of("FOO") returns NULL.
            return try {
                valueOf(value)
            } catch (e: Exception) {
                NULL
            }
        }
        
        /**
         * Jackson uses this when deserializing. Because it calls valueOf directly, an unknown name
         * such as "CUSTOM" throws IllegalArgumentException instead of being mapped to a constant.
         */
        @JsonCreator
        fun forValue(value: String): FaceDistortionType {
            return valueOf(value)
        }
    }
}
