/*
 * Shows a list of file models as pages of a RecyclerView, with one image or video holder per page.
 * Pages are built once from the files and share the adapter's popupId, and each starts hidden.
 * getItemViewType reads each file's type string, and onCreateViewHolder inflates the matching
 * binding. selectPage flips the pages' isVisible flags and notifies the changed items, so a video
 * holder's rebind starts or pauses its player. When a holder's view is detached, unbind runs, and
 * the video holder releases its player there.
 */
package com.linecorp.sodacam.android.san.guidepopup

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.widget.BottomCropImageView
import com.linecorp.sodacam.android.sodacam.databinding.SanGuidePopupImageBinding
import com.linecorp.sodacam.android.sodacam.databinding.SanGuidePopupVideoBinding
import com.fendezo.common.san.feature.common.SanFileModel
import com.bumptech.glide.request.target.DrawableImageViewTarget as DrawableImageTarget
import com.bumptech.glide.request.transition.Transition as DrawableTargetHandler
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.bumptech.glide.signature.ObjectKey as i08

class SanGuidePagerAdapter(
    private val popupId: String,
    private val files: List<SanFileModel>,
) : RecyclerView.Adapter<SanGuidePagerAdapter.SanGuidePagerViewHolder>() {

    /**
     * isVisible is mutable because the same instances held in pages are updated by selectPage and
     * read again on each bind.
     */
    data class SanPopupPage(
        val popupId: String,
        val fileModel: SanFileModel,
        var isVisible: Boolean,
    )

    enum class ViewType {
        UNKNOWN,
        IMAGE,
        VIDEO,
    }

    class SanImageGuideViewHolder(private val binding: SanGuidePopupImageBinding): SanGuidePagerViewHolder(binding.root) {

        override fun bind(popup: SanGuidePagerAdapter.SanPopupPage) {
            // The local file is resolved with the popup id, and the url serves as the Glide
            // signature, so cached images are told apart by url.
            Glide.with(binding.root)
                .asDrawable()
                .load(popup.fileModel.resolveFile(popup.popupId))
                .apply(GlideRequestOptions.signatureOf(i08(popup.fileModel.url)))
                .into(SanImageGuideTarget(binding.imageView))
        }

        override fun unbind() {
        }

        class SanImageGuideTarget(
            view: BottomCropImageView
        ) : DrawableImageTarget(view) {
            override fun onResourceReady(resource: Drawable, transition: DrawableTargetHandler<in Drawable>?) {
                super.onResourceReady(resource, transition)
            }
        }
    }

    class SanVideoGuideViewHolder(private val binding: SanGuidePopupVideoBinding): SanGuidePagerViewHolder(binding.root) {

        override fun bind(popup: SanGuidePagerAdapter.SanPopupPage) {
            val file = popup.fileModel.resolveFile(popup.popupId)
            // Thumbnail is cached under the video URL with its ".mp4" part swapped for ".placeholder"
            Glide.with(binding.root)
                .asDrawable()
                .load(file)
                .apply(
                    GlideRequestOptions.signatureOf(i08(popup.fileModel.url.replace(".mp4", ".placeholder")))
                        .frame(0L)
                )
                .into(binding.imageView)
            // The player is reset on every bind, scaled and muted, with its data source set to the
            // same resolved file as the thumbnail.
            binding.player.apply {
                setScaleType(1)
                setPlayAudio(false)
                setMute(true)
                setDataSource(Uri.fromFile(file))
                // Only the visible page restarts from zero, so returning to a page plays it from
                // the beginning while off-screen pages stay paused.
                if (popup.isVisible) {
                    seekTo(0L)
                    start()
                } else {
                    pause()
                }
            }
        }

        override fun unbind() {
            // Reached through onViewDetachedFromWindow, so a video page scrolled out of view frees
            // its player.
            binding.player.release()
        }
    }

    abstract class SanGuidePagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(popup: SanPopupPage)
        abstract fun unbind()
    }

    private fun createPages(): List<SanPopupPage>
        = files.map { SanPopupPage(popupId, it, false) }

    /**
     * Created lazily on first access, then kept, so the flags set by selectPage survive rebinds.
     */
    val pages: List<SanPopupPage> by lazy { createPages() }

    override fun onBindViewHolder(holder: SanGuidePagerViewHolder, position: Int) {
        holder.bind(pages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SanGuidePagerViewHolder {
        // The view type is an enum ordinal from getItemViewType, and UNKNOWN or any other value
        // falls back to the image holder.
        return when (viewType) {
            ViewType.IMAGE.ordinal -> {
                val binding = SanGuidePopupImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SanImageGuideViewHolder(binding)
            }
            ViewType.VIDEO.ordinal -> {
                val binding = SanGuidePopupVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SanVideoGuideViewHolder(binding)
            }
            else -> {
                val binding = SanGuidePopupImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SanImageGuideViewHolder(binding)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: SanGuidePagerViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // super runs first, then the holder frees what its bind set up.
        holder.unbind()
    }

    // Marks only the page at [position] visible and refreshes the pages whose visibility changed
    fun selectPage(position: Int) {
        // Moving from page 0 to page 2 notifies only indices 0 and 2, because the other pages'
        // flags stay false.
        pages.forEachIndexed { index, page ->
            val oldValue = page.isVisible
            page.isVisible = position == index
            if (oldValue != page.isVisible) {
                // With the Unit payload, the default payload bind still calls the two-argument
                // onBindViewHolder, so the full bind reruns.
                notifyItemChanged(index, Unit)
            }
        }
    }

    override fun getItemCount(): Int
        = pages.size

    override fun getItemViewType(position: Int): Int {
        return when {
            // The type is matched case-insensitively, so "Video" maps to VIDEO and any other
            // string maps to UNKNOWN.
            pages[position].fileModel.type.equals("image", ignoreCase = true) -> ViewType.IMAGE.ordinal
            pages[position].fileModel.type.equals("video", ignoreCase = true) -> ViewType.VIDEO.ordinal
            else -> ViewType.UNKNOWN.ordinal
        }
    }
}
