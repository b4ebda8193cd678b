/*
 * Models an image source that becomes an Android Drawable on demand, with four variants: nothing,
 * a drawable resource, a file or frame directory on disk, and a resource set that changes with
 * enabled and selected state. The companion builds a Moshi adapter that picks the variant from a
 * "type" label in JSON and falls back to the shared empty image when the label is unrecognized.
 * Callers keep the model and call loadDrawable with a Context when the image is needed; a null
 * result means there is nothing to show.
 */
package com.linecorp.sodacam.android.ep.viewcomponent

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.File
import java.util.Arrays
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as CommonAdapterFactory
import com.squareup.moshi.Json as JsonName
import com.squareup.moshi.JsonClass as JsonModel
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory as SubtypeAdapterFactory

sealed interface UIImage {
    fun loadDrawable(context: Context): Drawable?

    companion object {
        // One shared instance, returned by getEmptyImage and also used as the JSON fallback value.
        private val emptyImage = EmptyImage()
        private val typeAdapterFactory =
            SubtypeAdapterFactory
                .of(UIImage::class.java, "type")
                .withSubtype(EmptyImage::class.java, "empty")
                .withSubtype(ImageResource::class.java, "image")
                .withSubtype(FileImageResource::class.java, "file_image")
                .withSubtype(StateImageResource::class.java, "state_image")
                .withDefaultValue(emptyImage)

        private val moshi =
            Moshi
                .Builder()
                .add(typeAdapterFactory)
                .add(CommonAdapterFactory())
                .build()

        private val jsonAdapter: JsonAdapter<UIImage> =
            moshi.adapter(UIImage::class.java)

        fun getEmptyImage() = emptyImage
    }

    class EmptyImage: UIImage {
        override fun loadDrawable(context: Context): Drawable? = null
    }

    @JsonModel(generateAdapter = true)
    data class ImageResource(
        @DrawableRes @JsonName(name = "resId") val resId: Int
    ): UIImage {
        override fun loadDrawable(context: Context): Drawable? =
            ContextCompat.getDrawable(context, resId)
    }

    @JsonModel(generateAdapter = true)
    data class StateImageResource(
        @DrawableRes @JsonName(name = "resId") val resId: Int,
        @DrawableRes @JsonName(name = "selectedResId") val selectedResId: Int = resId,
        @DrawableRes @JsonName(name = "disabledResId") val disabledResId: Int = resId
    ): UIImage {
        override fun loadDrawable(context: Context): Drawable? {

            // All three drawables must load; if any one fails, the whole result is null rather
            // than a partial state list. When selectedResId and disabledResId are omitted they
            // repeat resId, so the same drawable is loaded for every state.
            val drawable = ContextCompat.getDrawable(context, resId)?: return null
            val selectedDrawable = ContextCompat.getDrawable(context, selectedResId)?: return null
            val disabledDrawable = ContextCompat.getDrawable(context, disabledResId)?: return null

            // Disabled takes precedence over selected; the empty state set is the fallback
            val stateListDrawable = StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
                addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                addState(intArrayOf(), drawable)
            }

            return stateListDrawable
        }
    }


    @JsonModel(generateAdapter = true)
    data class FileImageResource(
        @JsonName(name = "path") val path: String
    ): UIImage {
        // Builds an animation from the directory's files, sorted by name, 50 ms per frame
        private fun loadFrames(target: File): AnimationDrawable? {
            val animationDrawable = AnimationDrawable()

            val files = target.listFiles() ?: return null

            // File compares by path string, so frames sort lexicographically: frame10.png comes
            // before frame2.png unless the names are zero-padded.
            Arrays.sort(files)

            // Files that cannot be decoded are skipped, so an empty or fully undecodable directory
            // still yields an AnimationDrawable with no frames, not null.
            files.forEach { file ->
                Drawable.createFromPath(file.absolutePath)?.let {
                    animationDrawable.addFrame(it, 50)
                }
            }

            return animationDrawable
        }

        override fun loadDrawable(context: Context): Drawable? {
            val target = File(path)
            return when {
                !target.exists() -> null
                // A directory whose listing fails falls through to the single-file branch.
                target.isDirectory && target.listFiles() != null -> loadFrames(target)
                else -> Drawable.createFromPath(target.absolutePath)
            }
        }
    }
}
