/*
 * Drives one style cell. The constructor looks up the child views and hides the root, and bindItem
 * turns a StyleStickerModel into a StyleItem with an empty category before bind stores it. bind
 * shows the root and wires a click only for a non-null item. bindContent sizes and loads the image
 * and sets the label and icon visibility from the item's selection and sticker state. The item and
 * bound fields are shared by bind, notifyClick, isItemId and isBound, so clicks and id checks see
 * the last bound item.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.linecorp.sodacam.android.utils.transformation.CropTransformation
import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.style.model.StyleItem
import kotlin.math.roundToInt

class StyleViewHolder {

    interface StyleClickListener {
        fun onStyleClick(item: StyleItem)
    }

    private val root: ViewGroup
    private val styleImage: ImageView
    private val selectIcon: ImageView
    private val styleText: TextView
    private val downloadFailedIcon: ImageView
    private val downloadIcon: ImageView
    private val downloadingIcon: ImageView
    private val soundIcon: ImageView
    private val shadowView: View
    private val listener: StyleClickListener
    private var item: StyleItem? = null
    private var bound: Boolean = false

    constructor(root: ViewGroup, listener: StyleClickListener) {
        this.root = root
        this.styleImage = root.findViewById(R.id.style_image)
        this.selectIcon = root.findViewById(R.id.style_select_icon)
        this.styleText = root.findViewById(R.id.style_text)
        this.downloadFailedIcon = root.findViewById(R.id.style_download_failed_icon)
        this.downloadIcon = root.findViewById(R.id.style_download_icon)
        this.downloadingIcon = root.findViewById(R.id.style_downloading_icon)
        this.shadowView = root.findViewById(R.id.status_shadow)
        this.soundIcon = root.findViewById(R.id.style_sound_icon)
        this.listener = listener
        // The root stays hidden until bind receives a non-null item.
        root.visibility = View.GONE
    }

    private fun updateSelectIcon(styleItem: StyleItem) {
        if (styleItem.isSelected) {
            selectIcon.visibility = View.VISIBLE
            // The color keeps its RGB and has its alpha scaled by 0.87; an opaque color gives
            // 221.85, which is handed to AbstractBaseRequest.roundToInt.
            selectIcon.setBackgroundColor(this.withAlpha(styleItem.stickerModel.backgroundColor, 0.87f))
        } else {
            selectIcon.visibility = View.GONE
        }
    }

    private fun withAlpha(color: Int, alpha: Float): Int {
        return Color.argb(
            AbstractBaseRequest.roundToInt(Color.alpha(color) * alpha),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    private fun loadImage(
        styleSticker: StyleStickerModel,
        size: Int
    ): RequestBuilder<Drawable> {
        val nStyleStickerRequest = Glide.with(SodaApplication.getContext())
            .load(styleSticker.previewKey)
            .apply(GlideRequestOptions().o())
        // When hasUrl is false, a top-anchored crop of size by size is passed to apply on the
        // request.
        if (!styleSticker.hasUrl) {
            nStyleStickerRequest
                .apply(GlideRequestOptions().transform(CropTransformation(size, size, CropTransformation.CropType.TOP)))
        }
        return nStyleStickerRequest
    }

    private fun bind(styleItem: StyleItem?) {
        this.item = styleItem
        this.bound = styleItem != null
        if (styleItem != null) {
            this.bindContent(styleItem)
        }
        // A null item hides the root and drops its click listener, so an unbound cell cannot
        // report clicks. bindContent has already run by this point, so the views are filled before
        // the root becomes visible.
        if (!this.bound) {
            this.root.visibility = View.GONE
            this.root.setOnClickListener(null)
        } else {
            this.root.visibility = View.VISIBLE
            // The click goes through ThrottleRegistry.submit rather than calling notifyClick
            // directly.
            this.root.setOnClickListener { view ->
                ThrottleRegistry.submit { notifyClick() }
            }
        }
    }

    fun notifyClick() {
        if (item != null) {
            listener.onStyleClick(item!!)
        }
    }

    /**
     * Returns false whenever nothing is bound.
     */
    fun isItemId(id: Long): Boolean = this.item != null && this.item!!.getId() == id

    fun isBound(): Boolean = this.bound

    fun bindItem(styleSticker: StyleStickerModel?) {
        // A null sticker model yields a null item, which hides the cell.
        bind(styleSticker?.newCategoryPresenter(StyleCategoryItem.EMPTY))
    }

    private fun updateDownloadIcons(styleItem: StyleItem) {
        val styleSticker: StyleStickerModel = styleItem.stickerModel;
        // The checks run in order and the first match wins. A selected item hides every status
        // icon and the shadow, whatever its download state.
        if (styleItem.isSelected) {
            downloadIcon.visibility = View.GONE;
            this.shadowView.visibility = View.GONE;
            downloadingIcon.visibility = View.GONE;
            downloadFailedIcon.visibility = View.GONE;
            return
        }
        // && binds tighter than ||, so isStatusD alone is enough, while isStatusE counts only when
        // isAutoMode is false.
        if (styleSticker.isStatusE && !styleSticker.isAutoMode || styleSticker.isStatusD) {
            downloadIcon.visibility = View.VISIBLE;
            this.shadowView.visibility = View.VISIBLE;
            downloadingIcon.visibility = View.GONE;
            downloadFailedIcon.visibility = View.GONE;
            return
        }
        // needsUnlock hides every status view and takes priority over isPendingStatus.
        if (styleSticker.needsUnlock) {
            downloadIcon.visibility = View.GONE;
            this.shadowView.visibility = View.GONE;
            downloadingIcon.visibility = View.GONE;
            downloadFailedIcon.visibility = View.GONE;
            return
        }
        if (styleSticker.isPendingStatus) {
            downloadIcon.visibility = View.GONE;
            this.shadowView.visibility = View.GONE;
            downloadingIcon.visibility = View.GONE;
            downloadFailedIcon.visibility = View.VISIBLE;
            return
        }

        // Any other state shows the downloading icon over the shadow.
        downloadIcon.visibility = View.GONE;
        this.shadowView.visibility = View.VISIBLE;
        downloadingIcon.visibility = View.VISIBLE;
        downloadFailedIcon.visibility = View.GONE;
    }

    private fun updateSoundIcon(styleItem: StyleItem) {
        // The sound icon shows only for a sticker with a badge that is not selected.
        soundIcon.visibility = if (styleItem.stickerModel.hasBadge && !styleItem.isSelected) View.VISIBLE else View.GONE
    }

    private fun bindContent(styleItem: StyleItem) {
        val styleSticker: StyleStickerModel = styleItem.stickerModel
        // The image is made a square of the shutter size before loading, so the crop in loadImage
        // uses the same edge length.
        val s = CameraLayoutHelper(root.context).shutterSize
        styleImage.layoutParams.width = s
        styleImage.layoutParams.height = s

        // Only a previewKey that URLUtil accepts as a URL is loaded; anything else shows
        // style_placeholder, with the same crop rule.
        if (URLUtil.isValidUrl(styleSticker.previewKey)) {
            loadImage(styleSticker, s).E0(this.loadImage(styleSticker, s)).into(styleImage)
        } else {
            val nStyleStickerRequest: RequestBuilder<Drawable> = Glide.with(SodaApplication.getContext())
                .load(R.drawable.style_placeholder)
                .apply(GlideRequestOptions().o())
            if (!styleSticker.hasUrl) {
                nStyleStickerRequest
                    .apply(GlideRequestOptions().transform(CropTransformation(s, s, CropTransformation.CropType.TOP)))
            }
            nStyleStickerRequest.into(styleImage)
        }

        this.styleText.text = styleSticker.label;
        this.styleText.setBackgroundColor(styleSticker.backgroundColor);

        updateDownloadIcons(styleItem)
        updateSoundIcon(styleItem)
        updateSelectIcon(styleItem)
    }

}
