/*
 * Drives a three-column photo grid in which up to four optional header rows (contents, ad banner,
 * camera cell, pick-scheme guide) sit ahead of the photo entries. Each header flag adds one to the
 * item count, so toDataPosition must shift a list position back before indexing items.
 * getItemViewType maps a position to a type code, onCreateViewHolder builds one holder kind per
 * code, and onBindViewHolder dispatches on the holder class to the bind helpers. setItems rebuilds
 * the entries and the rect cache, and it must run before cacheVisibleRects or getCachedRect, which
 * both dereference that cache. Clicks are forwarded to an ItemClickListener that must be set
 * before the first click.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.linecorp.sodacam.android.ad.gallery.GalleryBannerHandler
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.config.GlideModuleConfig
import com.linecorp.sodacam.android.scheme.SchemeActivity
import com.linecorp.sodacam.android.sodacam.databinding.GalleryCameraViewHolderBinding
import com.linecorp.sodacam.android.sodacam.databinding.GalleryContentsViewHolderBinding
import com.linecorp.sodacam.android.sodacam.databinding.GalleryPickSchemeGuideViewHolderBinding
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import unnamed.AdEventListener
import unnamed.AdPlacement
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import unnamed.GalleryEntry
import unnamed.GalleryOverviewStore
import unnamed.SchemeRouter2
import unnamed.ScreenInsets
import com.bumptech.glide.signature.MediaStoreSignature as hr7
import com.bumptech.glide.request.RequestListener as mv8
import com.bumptech.glide.request.RequestOptions as pv8
import com.bumptech.glide.load.engine.DiskCacheStrategy as rw2
import com.bumptech.glide.request.target.Target as x7b

/**
 * The header rows are hasContents, hasAdSdkBanner, hasCameraButton and a non-null pickSchemeType,
 * each adding one row. owner must be a FragmentActivity once a banner row is created, because its
 * lifecycle is taken through a cast.
 */
class GalleryPhotoListAdapter(
        private val owner: Activity,
        private val layoutManager: GridLayoutManager,
        private var hasContents: Boolean,
        private var hasCameraButton: Boolean,
        private var hasAdSdkBanner: Boolean,
        private var pickSchemeType: EditModeType?,
        private var isVideoPickScheme: Boolean,
        private val showViewerBtn: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Its width sets the cell size: photo and camera cells are a square of a third of it.
     */
    private val sizeHelper: ScreenInsets = ScreenInsets(owner)
    /**
     * Dereferenced with !! by every click path, so a click before setItemClickListener throws.
     */
    private var itemClickListener: ItemClickListener? = null
    /**
     * Holds only photo entries. An entry's list position is its index plus the number of header
     * rows.
     */
    private val items: MutableList<GalleryEntry> = ArrayList()
    private val cachedValues = HashMap<Any, Any>()
    /**
     * Shared by every cell, both as the Glide placeholder and as the image for empty slots.
     */
    private val placeholderDrawable: ColorDrawable = ColorDrawable(-460552)
    /**
     * Null until the first setItems. Keys are adapter positions, header rows included.
     */
    private var positionRects: SparseArray<Rect>? = null
    /**
     * Assigned each time a banner holder is created; stays null while no banner row has been
     * built.
     */
    private var bannerHandler: GalleryBannerHandler? = null
    /**
     * Set by refreshAdBanner and cleared by HeaderBannerHolder.refreshBanner, so one request
     * causes at most one banner refresh however often the row is rebound.
     */
    private var bannerRefreshPending = false

    /**
     * The contents row can only ever be the first row.
     */
    fun isContentsPosition(position: Int): Boolean {
        return position == 0 && hasContents
    }

    /**
     * With contents and banner both on, the camera cell is position 2; with neither, it is
     * position 0.
     */
    fun isCameraPosition(position: Int): Boolean {
        // The camera cell follows the contents and banner rows.
        return position == (if (hasContents) 1 else 0) + (if (hasAdSdkBanner) 1 else 0) && hasCameraButton
    }

    private fun bindBannerHolder(holder: HeaderBannerHolder) {
        holder.bindBanner(bannerHandler)
    }

    /**
     * For example, 30 photos with contents and camera on gives 32 rows.
     */
    override fun getItemCount(): Int {
        return items.size + (if (hasAdSdkBanner) 1 else 0) + (if (hasContents) 1 else 0) + (if (hasCameraButton) 1 else 0) + (if (pickSchemeType != null) 1 else 0)
    }

    // View types: 2 ad banner, 3 contents, 4 camera, 5 pick-scheme guide, 1 photo item
    override fun getItemViewType(position: Int): Int {
        // The order of checks decides which type wins when several header flags claim the same
        // position. Contents tests position 0, and the banner is checked before it; the camera
        // cell comes after the contents and banner rows, and the pick-scheme guide after all
        // other header rows.
        return when {
            isAdBannerPosition(position) -> 2
            isContentsPosition(position) -> 3
            isCameraPosition(position) -> 4
            isPickSchemePosition(position) -> 5
            else -> 1
        }
    }

    /**
     * The banner comes right after the contents row: position 1 with contents, position 0 without.
     */
    fun isAdBannerPosition(position: Int): Boolean {
        return hasAdSdkBanner && (hasContents && position == 1 || !hasContents && position == 0)
    }

    /**
     * The guide follows every other header row; with all three flags set it is position 3.
     */
    fun isPickSchemePosition(position: Int): Boolean {
        return pickSchemeType != null && position == (if (hasContents) 1 else 0) + (if (hasAdSdkBanner) 1 else 0) + (if (hasCameraButton) 1 else 0)
    }

    /**
     * Subtracts one per header row. With all four headers, position 4 maps to entry 0. A header
     * position yields a negative index, so only photo positions may be passed.
     */
    private fun toDataPosition(position: Int): Int {
        return position - (if (hasAdSdkBanner) 1 else 0) - (if (hasContents) 1 else 0) - (if (hasCameraButton) 1 else 0) - if (pickSchemeType != null) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val adsdkBannerView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.gallery_header_banner, parent, false) as ViewGroup

                // Creating a banner holder replaces bannerHandler, and the handler is bound to the
                // activity lifecycle. The cast throws if owner is not a FragmentActivity.
                bannerHandler = GalleryBannerHandler.create(
                        (owner as FragmentActivity).lifecycle,
                        adsdkBannerView, AdPlacement.GALLERY,
                        object : AdEventListener {
                            override fun onAdEvent(adEvent: Int) {
                                // Ad events need no handling in the gallery list
                            }

                            // Removes the banner view's padding once the ad is closed.
                            override fun onAdClosed() {
                                adsdkBannerView.setPadding(0, 0, 0, 0)
                            }

                            override fun getActivity(): Activity {
                                return owner
                            }

                            // Throws if no click listener has been set.
                            override fun onBannerClick() {
                                itemClickListener!!.onBannerClick()
                            }
                        })
                HeaderBannerHolder(adsdkBannerView)
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.gallery_photo_list_item_multi, parent, false)

                // For example, a width of 1080 gives 360-by-360 cells.
                itemView.layoutParams.width = sizeHelper.getWidth() / 3
                itemView.layoutParams.height = sizeHelper.getWidth() / 3

                ItemViewHolder(itemView, showViewerBtn)
            }
            3 -> {
                val contentsViewHolderBinding = GalleryContentsViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Each button press is logged with the button id before its link is opened.
                GalleryPhotoListContentsViewHolder(
                        contentsViewHolderBinding
                ) { galleryButtonModel ->
                    AnalyticsLogger.sendEvent("gallery", "gallerybtn", "select", "GBID:" + galleryButtonModel.id)
                    // The link type is compared ignoring case. Internal links may route in-app or
                    // to a web view; any other type goes to the system as an ACTION_VIEW intent.
                    if (galleryButtonModel.linkType.equals("internal", true))
                        openSchemeOrWebView(galleryButtonModel.link)
                    else
                        openScheme(galleryButtonModel.link)
                }
            }

            // Sized like a photo cell so the grid stays aligned.
            4 -> {
                val binding = GalleryCameraViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.root.layoutParams.width = sizeHelper.getWidth() / 3
                binding.root.layoutParams.height = sizeHelper.getWidth() / 3
                GalleryPhotoListCameraViewHolder(binding) { onCameraButtonClick() }
            }
            5 -> {
                val binding = GalleryPickSchemeGuideViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                GalleryPhotoListPickSchemeGuideViewHolder(binding)
            }
            else -> {
                // Any unknown type code falls back to a photo cell, the same as type 1.
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.gallery_photo_list_item_multi, parent, false)

                itemView.layoutParams.width = sizeHelper.getWidth() / 3
                itemView.layoutParams.height = sizeHelper.getWidth() / 3

                ItemViewHolder(itemView, showViewerBtn)
            }
        }
    }

    /**
     * Dispatches on the holder class rather than the type code, so each holder kind reaches
     * exactly one bind helper.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is GalleryPhotoListContentsViewHolder -> {
                bindContentsHolder(viewHolder)
            }
            is GalleryPhotoListCameraViewHolder -> {
                bindCameraHolder(viewHolder)
            }
            is ItemViewHolder -> {
                bindItemHolder(viewHolder, position)
            }
            is HeaderBannerHolder -> {
                bindBannerHolder(viewHolder)
            }
            is GalleryPhotoListPickSchemeGuideViewHolder -> {
                // The !! holds because isPickSchemePosition requires a non-null pickSchemeType
                // before a guide row exists.
                viewHolder.bindTooltip(pickSchemeType!!, isVideoPickScheme)
            }
        }
    }

    private fun bindContentsHolder(holder: GalleryPhotoListContentsViewHolder) {
        with(GalleryOverviewStore) {
            // Uses the store's current value and falls back to an empty list when it has none.
            holder.bind(overviewSubject.value ?: emptyList(), overviewTitle)
        }
    }

    private fun bindCameraHolder(holder: GalleryPhotoListCameraViewHolder) {
        when (holder.itemViewType) {
            1 -> {

            }
            3 -> {

            }
            4 -> {

            }
        }
    }

    /**
     * Holders are recycled, so every overlay is reset first; otherwise a video or favorite badge
     * from the previous photo would linger.
     */
    private fun bindItemHolder(holder: ItemViewHolder, position: Int) {
        holder.videoView.visibility = View.GONE
        holder.gifInfoView.visibility = View.GONE
        holder.favoriteView.visibility = View.INVISIBLE

        val item = items[toDataPosition(position)]

        // For an empty slot, the pending Glide request is cleared so a late load cannot overwrite
        // the placeholder. The method returns before any overlay is set.
        if (item.item == null || item.item!!.isUriEmpty()) {
            Glide.with(holder.imageView).clear(holder.imageView)
            holder.imageView.setImageDrawable(placeholderDrawable)
            holder.selectView.visibility = View.GONE
            return
        }

        if (item.selectable) {
            holder.selectView.visibility = View.VISIBLE

            if (item.selected) {
                holder.selectView.setImageResource(R.drawable.gallery_radiobtn_on)
            } else {
                holder.selectView.setImageResource(R.drawable.gallery_radiobtn_off)
            }
        } else {
            holder.selectView.visibility = View.GONE
        }


        // The duration is in milliseconds and rounded to whole seconds. For example, 3,725,400 ms
        // gives 3725 s, shown as 01:02:05, and 95,400 ms gives 95 s, shown as 01:35.
        if (item.item!!.isVideo) {
            holder.videoView.visibility = View.VISIBLE
            val seconds = Math.round(item.item!!.duration / 1000f).toLong()
            val text = if (seconds / 3600L > 0)
                String.format("%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L)
            else
                String.format("%02d:%02d", seconds / 60L % 60L, seconds % 60L)

            holder.videoTextView.text = text
        } else if (item.item!!.isGif) {
            holder.gifInfoView.visibility = View.VISIBLE
        }

        // The comparison with true also treats a null favorite as not favorite.
        if (item.item!!.favorite == true) {
            holder.favoriteView.visibility = View.VISIBLE
        }

        // Stops after the overlays are set, before any Glide load is started.
        if (item.item!!.uri == null) return

        // Images and videos load as drawables. The hr7 signature uses the mime type and modified
        // date (0 when missing), so the cache key changes when the date does. frameOf(0) takes the
        // first video frame, and override requests a square thumbnail.
        if (item.item!!.isImage || item.item!!.isVideo) {
            Glide.with(holder.imageView)
                    .load(item.item!!.uri)
                    .signature(hr7(item.item!!.mimeType, item.item!!.modifiedDate ?: 0L, 0))
                    .apply(pv8
                            .centerCropTransform()
                            .apply(pv8.frameOf(0L))
                            .override(GlideModuleConfig.getThumbnailSize(owner.baseContext), GlideModuleConfig.getThumbnailSize(owner.baseContext))
                            .diskCacheStrategy(if (item.item!!.isGif) rw2.NONE else rw2.RESOURCE)
                            .error(R.drawable.loading_img_fail_small)
                            .placeholder(placeholderDrawable))
                    .listener(object : mv8<Drawable> {
                        // CENTER_INSIDE keeps the error icon uncropped. Returning false lets Glide
                        // still place the error drawable.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: x7b<Drawable>, isFirstResource: Boolean): Boolean {
                            holder.imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            return false
                        }

                        // Restores cropping for a recycled view that last showed an error, and
                        // returns false so Glide sets the image itself.
                        override fun onResourceReady(resource: Drawable, model: Any, target: x7b<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            return false
                        }
                    }).into(holder.imageView)

        } else if (item.item!!.isGif) {
            // A GIF that is neither image nor video loads as a bitmap, which shows a still frame.
            // Since isGif is true on this path, its disk cache strategy is always NONE.
            Glide.with(holder.imageView).asBitmap()
                    .load(item.item!!.uri)
                    .signature(hr7(item.item!!.mimeType, item.item!!.modifiedDate ?: 0L, 0))
                    .apply(pv8
                            .centerCropTransform()
                            .apply(pv8.frameOf(0L))
                            .override(GlideModuleConfig.getThumbnailSize(owner.baseContext), GlideModuleConfig.getThumbnailSize(owner.baseContext))
                            .diskCacheStrategy(if (item.item!!.isGif) rw2.NONE else rw2.RESOURCE)
                            .error(R.drawable.loading_img_fail_small)
                            .placeholder(placeholderDrawable))
                    .listener(object : mv8<Bitmap> {
                        // Same scale-type switch as the drawable path, so a failed GIF shows an
                        // uncropped error icon.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: x7b<Bitmap>, isFirstResource: Boolean): Boolean {
                            holder.imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap, model: Any, target: x7b<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            return false
                        }
                    }).into(holder.imageView)
        }
    }

    /**
     * Finds the first banner row, marks a refresh as pending and rebinds only that row. The loop
     * stops at the first match.
     */
    fun refreshAdBanner() {
        if (hasAdSdkBanner) {
            for (position in 0 until itemCount) {
                if (getItemViewType(position) == 2) {
                    bannerRefreshPending = true
                    notifyItemChanged(position)
                    break
                }
            }
        }
    }

    /**
     * Throws if no click listener has been set.
     */
    private fun onCameraButtonClick() {
        itemClickListener!!.onCameraClick()
    }

    /**
     * Any exception from starting the activity, such as no app handling the URI, makes this return
     * false instead of crashing.
     */
    private fun openScheme(scheme: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(scheme)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            owner.startActivity(intent)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Links that SchemeRouter2 resolves open in SchemeActivity with forceLoadListDbKey set; all
     * others open in a web view.
     */
    private fun openSchemeOrWebView(scheme: String) {
        if (SchemeRouter2.resolveRoute(Uri.parse(scheme)) != null) {
            owner.startActivity(Intent(owner, SchemeActivity::class.java).apply {
                data = Uri.parse(scheme)
                putExtra(SchemeActivity.forceLoadListDbKey, true)
            })
        } else {
            owner.startActivity(WebViewActivity.createWebViewIntent(owner, scheme))
        }
    }

    /**
     * Takes an adapter position, so a header position gives a negative index and throws.
     */
    fun getItem(position: Int): GalleryEntry {
        return items[toDataPosition(position)]
    }

    /** Shows the given items, skipping empty slots (setItems). */
    @JvmName("setItemList")
    fun setItems(newItems: List<GalleryItem?>) = setItems(ArrayList<GalleryItem>(newItems.filterNotNull()) as ArrayList<GalleryItem>?)

    /**
     * A null list is ignored and the current entries are kept. Otherwise every entry is rebuilt
     * and the whole list is redrawn.
     */
    fun setItems(newItems: ArrayList<GalleryItem>?) {
        if (newItems == null) return

        items.clear()

        for (item in newItems) {
            items.add(GalleryEntry(item))
        }

        // A new cache discards old rects, since the same positions may now hold different photos.
        positionRects = SparseArray(newItems.size)

        notifyDataSetChanged()
    }

    /**
     * Indexes items directly, so position is a data index, not an adapter position. Only an empty
     * slot can be filled. Its selection state carries over, and nothing is notified, so the new
     * entry appears on the next bind.
     */
    fun replaceItem(item: GalleryEntry, position: Int): Boolean {
        if (position >= items.size) return false

        if (items[position].item != null && !items[position].item!!.isUriEmpty()) return false

        item.selected = items[position].selected
        item.selectable = items[position].selectable

        items[position] = item

        return true
    }

    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * The positions passed are adapter positions that include header rows; getItem maps them to
     * entries.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)

        fun onItemViewerClick(view: View, position: Int)

        fun onCameraClick()

        fun onBannerClick()
    }

    /**
     * Declared inner so its click handlers can reach the adapter's listener.
     */
    inner class ItemViewHolder(itemLayout: View, showViewerBtn: Boolean) : RecyclerView.ViewHolder(itemLayout), View.OnClickListener {
        val imageView: ImageView
        val videoView: View
        val videoTextView: TextView
        val gifInfoView: ImageView
        val selectView: ImageView
        val favoriteView: ImageView
        private val viewerButton: ImageView

        init {
            // Each lookup uses !!, so the layout must contain all seven ids.
            imageView = itemLayout.findViewById(R.id.gallery_photo_list_multi_item_image_view)!!
            videoView = itemLayout.findViewById(R.id.gallery_photo_list_multi_item_video_view)!!
            videoTextView = itemLayout.findViewById(R.id.gallery_photo_list_multi_item_video_text_view)!!
            gifInfoView = itemLayout.findViewById(R.id.gallery_photo_list_item_gif_info)!!
            selectView = itemLayout.findViewById(R.id.gallery_photo_list_item_select)!!
            favoriteView = itemLayout.findViewById(R.id.gallery_photo_list_item_favorite)!!
            viewerButton = itemLayout.findViewById(R.id.gallery_photo_list_item_view)!!

            // The whole cell is the click target, while the viewer button gets a handler of its
            // own.
            itemLayout.setOnClickListener(this)

            if (showViewerBtn) {
                viewerButton.visibility = View.VISIBLE

                // Passes the holder's adapterPosition straight to the listener.
                viewerButton.setOnClickListener {
                    itemClickListener!!.onItemViewerClick(it, adapterPosition)
                }

            } else {
                viewerButton.visibility = View.GONE
            }
        }

        override fun onClick(v: View) {
            val position = absoluteAdapterPosition

            // NO_POSITION appears while a holder is being removed or relaid out; such clicks are
            // dropped.
            if (position != RecyclerView.NO_POSITION) {
                itemClickListener!!.onItemClick(v, position)
            }
        }
    }

    /**
     * onCreateViewHolder builds the handler before constructing this holder, so the init retry
     * reaches the freshly created handler.
     */
    inner class HeaderBannerHolder(itemLayout: View) : RecyclerView.ViewHolder(itemLayout) {
        private val bannerContainer = itemLayout.findViewById<ViewGroup>(R.id.gallery_banner_container)

        init {
            bannerHandler?.run {
                retryLoad()
            }
        }

        fun bindBanner(galleryBannerHandler: GalleryBannerHandler?) {
            // Works from the bannerHandler field rather than the argument.
            refreshBanner()
        }

        fun refreshBanner() {
            // Acts once per pending request, and refreshes only when an ad is currently shown.
            if (bannerRefreshPending) {
                bannerRefreshPending = false
                bannerHandler?.run {
                    if (this.isAdShown) {
                        this.refresh()
                    }
                }
            }
        }
    }

    companion object

    /**
     * Requires setItems first. It replaces the cache with one rect per visible, laid-out position.
     * The 60dp shift cancels the 60dp that getViewRect adds, so each stored rect equals the view's
     * own bounds in its parent.
     */
    fun cacheVisibleRects() {
        positionRects!!.clear()

        val height = DensityUtils.dpToPx(60f)
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        for (position in firstVisiblePosition..lastVisiblePosition) {
            val view = layoutManager.findViewByPosition(position)

            if (view != null) {
                val rect = getViewRect(view)

                rect.offset(0, -height)

                positionRects!!.append(position, rect)
            }
        }
    }

    /**
     * Throws if setItems has never run.
     */
    fun getCachedRect(position: Int): Rect? {
        // Returns null when no rect is stored under that key.
        return positionRects!![position]
    }

    /**
     * Computes the same rect as the cache but from the live layout, and returns null for a
     * position with no laid-out view.
     */
    fun getItemRect(position: Int): Rect? {
        val height = DensityUtils.dpToPx(60f)

        val view = layoutManager.findViewByPosition(position)

        return if (view != null) {
            val rect = getViewRect(view)

            rect.offset(0, 0 - height)

            rect
        } else {
            null
        }
    }

    /**
     * A null view gives an empty Rect. The top is moved down by 60dp. For example, at 3x density a
     * view at top 200 gives top 380, and callers here shift it back.
     */
    fun getViewRect(view: View?): Rect {
        if (view == null) return Rect()

        val left = view.left
        val top = view.top + DensityUtils.dpToPx(60f)
        val right = left + view.width
        val bottom = top + view.height

        return Rect(left, top, right, bottom)
    }
}
