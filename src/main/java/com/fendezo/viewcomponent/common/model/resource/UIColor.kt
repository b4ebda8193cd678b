/*
 * Models a color as one of several sealed variants (resource id, color string, raw int, their
 * per-state forms, or nothing), each resolved against a Context into a single ARGB int or a
 * ColorStateList. The companion builds one Moshi adapter that tags each variant with a "type"
 * label, so any UIColor can round-trip through toJson and fromJson. Unrecognized labels decode to
 * the shared Empty instance, and fromJson turns any failure or null result into Empty as well. The
 * two state variants build a three-entry ColorStateList whose entry order decides which color
 * wins.
 */
package com.fendezo.viewcomponent.common.model.resource

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.compose.runtime.Stable
import androidx.core.content.ContextCompat
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import unnamed.ColorUtils2
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import unnamed.JsonFieldOption
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory as bd8
import com.squareup.moshi.JsonClass as uo6

@Stable
sealed interface UIColor {
    @ColorInt
    fun asColor(context: Context): Int
    /**
     * Nullable because EmptyColor returns null and ContextCompat.getColorStateList can return null
     * for ColorResource.
     */
    fun asColorStateList(context: Context): ColorStateList?

    fun isEmpty(): Boolean = this is EmptyColor

    /**
     * The "type" label written into the JSON comes from the subtype registration in the companion,
     * so an unregistered implementation cannot be serialized.
     */
    fun toJson(): String = adapter.toJson(this)

    /**
     * Leaving out the selected and disabled ids makes them default to resId, so every state then
     * resolves to the same color.
     */
    @uo6(generateAdapter = true)
    data class StateColorResource(
        @JsonFieldOption(name = "resId") @ColorRes val resId: Int,
        @JsonFieldOption(name = "selectedResId") @ColorRes val selectedResId: Int = resId,
        @JsonFieldOption(name = "disabledResId") @ColorRes val disabledResId: Int = resId,
    ) : UIColor {
        // Only the default resId is used here; the selected and disabled ids matter only to
        // asColorStateList.
        override fun asColor(context: Context): Int {
            return ContextCompat.getColor(
                context,
                resId,
            )
        }

        // ColorStateList takes the first state set that matches, so a view that is both disabled
        // and selected gets the disabled color, because that entry comes first.
        override fun asColorStateList(context: Context): ColorStateList {
            // Each color pairs with the state set at the same index; the empty set matches the rest.
            val colors = intArrayOf(
                ContextCompat.getColor(context, disabledResId),
                ContextCompat.getColor(context, selectedResId),
                ContextCompat.getColor(context, resId),
            )

            // A negative attribute matches when that state is absent, so the first entry applies
            // to views that are not enabled.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(),
            )

            return ColorStateList(states, colors)
        }
    }

    /**
     * A plain class rather than a data class, so two instances are not equal; isEmpty tests the
     * type, so any EmptyColor instance counts as empty.
     */
    class EmptyColor : UIColor {
        override fun asColor(context: Context): Int {
            // Zero is fully transparent in ARGB.
            return 0
        }

        override fun asColorStateList(context: Context): ColorStateList? {
            return null
        }
    }

    @uo6(generateAdapter = true)
    data class StateColorString(
        @JsonFieldOption(name = "colorString") val colorString: String,
        @JsonFieldOption(name = "selectedColorString") val selectedColorString: String = colorString,
        @JsonFieldOption(name = "disabledColorString") val disabledColorString: String = colorString,
    ) : UIColor {
        override fun asColor(context: Context): Int {
            return ColorUtils2.parseColor(colorString)
        }

        /**
         * Each call parses all three strings again; the entry order matches StateColorResource.
         */
        override fun asColorStateList(context: Context): ColorStateList {
            // Each color pairs with the state set at the same index; the empty set matches the rest.
            val colors = intArrayOf(
                ColorUtils2.parseColor(disabledColorString),
                ColorUtils2.parseColor(selectedColorString),
                ColorUtils2.parseColor(colorString),
            )

            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(),
            )

            return ColorStateList(states, colors)
        }
    }

    /**
     * The JSON key is "colorInt", not the property name color.
     */
    @uo6(generateAdapter = true)
    data class ColorRaw(
        @JsonFieldOption(name = "colorInt") @ColorInt val color: Int
    ) : UIColor {
        override fun asColor(context: Context): Int {
            return color
        }

        override fun asColorStateList(context: Context): ColorStateList? {
            // valueOf yields a list with one color for every state.
            return ColorStateList.valueOf(color)
        }
    }

    companion object {
        val Empty = EmptyColor()

        /**
         * Each subtype is written with its label under "type"; withDefaultValue makes unknown
         * labels decode to Empty instead of failing.
         */
        val jsonAdapterFactory = bd8.of(UIColor::class.java, "type")
            .withSubtype(EmptyColor::class.java, "empty")
            .withSubtype(ColorResource::class.java, "color")
            .withSubtype(ColorString::class.java, "color_string")
            .withSubtype(ColorRaw::class.java, "color_raw")
            .withSubtype(StateColorResource::class.java, "state_color")
            .withSubtype(StateColorString::class.java, "state_color_string")
            .withDefaultValue(Empty)

        /**
         * Moshi tries factories in the order they were added, so the polymorphic factory handles
         * UIColor itself before the reflective factory handles the concrete classes.
         */
        private val moshi: Moshi = Moshi.Builder()
            .add(jsonAdapterFactory)
            .add(JsonAdapterFactory())
            .build()

        private val adapter: JsonAdapter<UIColor> = moshi.adapter(UIColor::class.java)

        /**
         * runCatching turns malformed JSON or a missing label into null, and a JSON null literal
         * also gives null; both cases end as Empty.
         */
        fun fromJson(json: String): UIColor {
            return runCatching { adapter.fromJson(json) }
                .getOrNull()
                ?: Empty
        }
    }

    @uo6(generateAdapter = true)
    data class ColorString(
        @JsonFieldOption(name = "colorString") val colorString: String,
    ) : UIColor {
        override fun asColor(context: Context): Int {
            return ColorUtils2.parseColor(colorString)
        }

        override fun asColorStateList(context: Context): ColorStateList {
            return ColorStateList.valueOf(ColorUtils2.parseColor(colorString))
        }
    }

    @uo6(generateAdapter = true)
    data class ColorResource(
        @JsonFieldOption(name = "resId") @ColorRes val resId: Int,
    ) : UIColor {
        override fun asColor(context: Context): Int {
            return ContextCompat.getColor(
                context,
                resId,
            )
        }

        /**
         * The resource may itself be a selector, in which case the returned list keeps its
         * per-state colors.
         */
        override fun asColorStateList(context: Context): ColorStateList? {
            return ContextCompat.getColorStateList(context, resId)
        }
    }
}
