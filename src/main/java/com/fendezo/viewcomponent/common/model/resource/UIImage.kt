/*
 * Describes an image source that each variant turns into a Drawable on demand: nothing, a drawable
 * resource, a resource with selected and disabled variants, or a file path. The companion holds a
 * Moshi setup whose polymorphic factory tags each variant with a "type" label. This lets toJson
 * and fromJson round-trip any variant through one adapter, and unknown labels decode to Empty.
 */
package com.fendezo.viewcomponent.common.model.resource

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable
import androidx.core.content.ContextCompat
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory as PolymorphicFactory
import java.io.File

@Stable
sealed interface UIImage {

    /**
     * This is a type check, so any EmptyImage instance counts as empty, not only the shared Empty.
     */
    fun isEmpty(): Boolean {
        return this is EmptyImage
    }

    fun asDrawable(context: Context): Drawable?

    fun toJson(): String {
        return adapter.toJson(this)
    }

    companion object {

        /**
         * Empty is declared first because withDefaultValue reads it, and moshi below reads
         * jsonAdapterFactory, during companion initialization in declaration order. Reordering
         * these properties would hand null to those calls.
         */
        val Empty = EmptyImage()

        val jsonAdapterFactory = PolymorphicFactory.of(UIImage::class.java, "type")
            .withSubtype(EmptyImage::class.java, "empty")
            .withSubtype(ImageResource::class.java, "image")
            .withSubtype(FileImageResource::class.java, "file_image")
            .withSubtype(StateImageResource::class.java, "state_image")
            .withDefaultValue(Empty)

        private val moshi = Moshi.Builder().add(jsonAdapterFactory).add(JsonAdapterFactory()).build()

        private val adapter = moshi.adapter(UIImage::class.java)

        operator fun invoke(@DrawableRes resId: Int): UIImage = ImageResource(resId)

        /**
         * Parses an image from JSON, falling back to [Empty] on failure.
         */
        fun fromJson(json: String): UIImage {
            // Malformed JSON throws inside the adapter; runCatching turns that, and a JSON null,
            // into Empty.
            return runCatching {
                adapter.fromJson(json) ?: Empty
            }.getOrNull() ?: Empty
        }
    }

    class EmptyImage : UIImage {

        override fun asDrawable(context: Context): Drawable? {
            return null
        }
    }

    @JsonClass(generateAdapter = true)
    data class ImageResource(@DrawableRes @param:JsonFieldOption(name = "resId") val resId: Int) : UIImage {

        override fun asDrawable(context: Context): Drawable? {
            return ContextCompat.getDrawable(context, resId)
        }
    }

    @JsonClass(generateAdapter = true)
    data class StateImageResource(
        @DrawableRes @param:JsonFieldOption(name = "resId") val resId: Int,
        @DrawableRes @param:JsonFieldOption(name = "selectedResId") val selectedResId: Int = resId,
        @DrawableRes @param:JsonFieldOption(name = "disabledResId") val disabledResId: Int = resId,
    ) : UIImage {

        /**
         * All three drawables must resolve. If any lookup returns null, the whole result is null
         * rather than a partial state list.
         */
        override fun asDrawable(context: Context): Drawable? {
            val defaultDrawable = ContextCompat.getDrawable(context, resId) ?: return null
            val selectedDrawable = ContextCompat.getDrawable(context, selectedResId) ?: return null
            val disabledDrawable = ContextCompat.getDrawable(context, disabledResId) ?: return null

            val stateListDrawable = StateListDrawable()

            // StateListDrawable uses the first matching entry, so disabled is checked before
            // selected, and the catch-all empty state comes last. A view that is both disabled and
            // selected shows the disabled drawable.
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
            stateListDrawable.addState(intArrayOf(), defaultDrawable)
            return stateListDrawable
        }
    }

    @JsonClass(generateAdapter = true)
    data class FileImageResource(@JsonFieldOption(name = "path") val path: String) : UIImage {

        private fun makeAnimationDrawable(target: File): AnimationDrawable? {
            val animationDrawable = AnimationDrawable()
            val files = target.listFiles() ?: return null

            // Files are sorted by path name, so frames play in lexicographic order: frame10 comes
            // before frame2.
            files.sort()

            files.forEach {
                val frameDrawable = Drawable.createFromPath(it.absolutePath)

                if (frameDrawable != null) {
                    // Each decodable file becomes a 50 ms frame. Files that do not decode are
                    // skipped, and a folder with none yields an animation with no frames.
                    animationDrawable.addFrame(frameDrawable, 50)
                }
            }

            return animationDrawable
        }

        override fun asDrawable(context: Context): Drawable? {
            val file = File(path)
            if (!file.exists()) return null

            // A directory becomes a frame-by-frame animation; any other existing file is decoded
            // as a single image.
            if (file.isDirectory && file.listFiles() != null) {
                return makeAnimationDrawable(file)
            }

            return Drawable.createFromPath(file.absolutePath)
        }
    }
}
