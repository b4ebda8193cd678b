/*
 * Shows album folders, each with a name, a media count and a cover thumbnail. A count of -1 and
 * the cover URI are queried through the controller's folder list on the io scheduler. The results
 * are applied on the main thread and written back onto the AlbumFolderItem so later binds reuse
 * them. Holders are recycled, so each async result checks isBoundTo before touching views.
 * setController must be called before any bind that queries or any click, because the controller
 * is dereferenced with !!.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.infra.config.GlideModuleConfig
import com.fendezo.soda.android.R
import unnamed.AlbumFolderItem
import unnamed.AnalyticsLogger
import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy
import unnamed.DensityUtils
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import io.reactivex.schedulers.Schedulers as IoScheduler
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import unnamed.ScreenInsets
import io.reactivex.Single

@StabilityInferred(parameters = 0)
class GalleryFolderListAdapter(private val activity: Activity) :
    RecyclerView.Adapter<GalleryFolderListAdapter.ViewHolder>() {
    private var controller: GalleryListController? = null
    /**
     * Held by reference rather than copied, so it is the caller's own list that is shown.
     */
    private var folderItems = ArrayList<AlbumFolderItem>()
    private val displayHelper: ScreenInsets

    init {
        displayHelper = ScreenInsets(activity)
    }


    private fun bindFolderItem(holder: ViewHolder, folderItem: AlbumFolderItem) {
        // -1 marks an unknown count. Once the query returns, the count is stored on the item, so
        // the next bind takes the else branch.
        if (folderItem.count == -1) {
            // the item count is not known yet: query it off the main thread
            Single.create<Int> { emitter ->
                emitter.onSuccess(controller!!.folderList.queryItemCount(folderItem))
            }
                .subscribeOn(IoScheduler.io())
                .observeOn(Schedulers.mainThread())
                .subscribe { integer ->
                    folderItem.count = integer!!

                    // If the holder was recycled for another folder while the query ran, the count
                    // stays stored on the item but no view changes.
                    if (!isBoundTo(holder, folderItem)) {
                        return@subscribe
                    }

                    bindCount(holder, folderItem)

                    loadThumbnail(holder, folderItem)
                }
        } else {
            bindCount(holder, folderItem)

            loadThumbnail(holder, folderItem)
        }
    }

    private fun bindTitle(holder: ViewHolder, folderItem: AlbumFolderItem) {
        // Only a folder named "All Photos", in any letter case, gets the localized title; every
        // other folder shows its raw name.
        if ("All Photos".equals(folderItem.name, ignoreCase = true)) {
            val title = activity.getString(R.string.gallery_allphotos)
            holder.nameView.text = title
        } else {
            holder.nameView.text = folderItem.name
        }
    }

    private fun bindCount(holder: ViewHolder, folderItem: AlbumFolderItem) {
        val count = String.format("%d", folderItem.count)
        holder.countView.text = count
    }

    private fun bindCountWidth(holder: ViewHolder, folderItem: AlbumFolderItem) {
        val width = displayHelper.getWidth() - DensityUtils.dpToPx(40f)
        val count = folderItem.count
        var widthOffset = 0

        // Counts the digits after the first one, with at most five. For a count of 1234, temp goes
        // 123, 12, 1, 0, so widthOffset is 3 and the name loses a further 30dp. A count of -1
        // gives 0.
        var temp = count / 10

        for (i in 0..4) {
            if (temp > 0) {
                temp = temp / 10
                widthOffset++
            } else {
                break
            }
        }

        holder.nameView.maxWidth = width - DensityUtils.dpToPx(widthOffset * 10)
    }

    private fun bindItemView(holder: ViewHolder, folderItem: AlbumFolderItem, position: Int) {
        // Reset to white on each bind, because a recycled holder may still carry the grey colour
        // set by a click.
        holder.itemLayout
            .setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white))

        holder.itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This exact, case-sensitive match decides which analytics event is logged.
                if (folderItem.name == "All Photos") {
                    AnalyticsLogger.logEvent("gallery", "albumlist", "selectAll")
                } else {
                    AnalyticsLogger.logEvent("gallery", "albumlist", "selectOther")
                }

                controller!!.selectFolder(folderItem)
                holder.itemLayout.setBackgroundColor(Color.parseColor("#f4f4f4"))
            }
        })
    }

    private fun loadThumbnail(holder: ViewHolder, folderItem: AlbumFolderItem) {
        // Folders with zero items get no thumbnail request.
        if (folderItem.count <= 0) {
            return
        }

        val thumbnailUri = folderItem.thumbnailUri
        // A stored cover is shown at once. The query below still runs and reloads the same view
        // when it succeeds.
        if (thumbnailUri != null && thumbnailUri != Uri.EMPTY) {
            loadThumbnailImage(holder, thumbnailUri)
        }

        Single.create<Uri> { emitter ->
            val uri = controller!!.folderList.queryThumbnailUri(folderItem)

            // Stored before the !! check, so a null result also clears the stored cover. The
            // exception thrown for null then reaches the empty error handler.
            folderItem.thumbnailUri = uri
            emitter.onSuccess(uri!!)
        }
            .subscribeOn(IoScheduler.io())
            .observeOn(Schedulers.mainThread())
            .subscribe({ uri ->
                if (isBoundTo(holder, folderItem)) {
                    loadThumbnailImage(holder, uri)
                }
            }, { })
    }

    /**
     * Compares by identity with the list entry at the holder's adapter position. It returns false
     * once the holder is unbound or shows another folder.
     */
    private fun isBoundTo(holder: ViewHolder, folderItem: AlbumFolderItem): Boolean {
        val position = holder.adapterPosition
        return position != RecyclerView.NO_POSITION && folderItems.getOrNull(position) === folderItem
    }

    private fun loadThumbnailImage(holder: ViewHolder, imageUri: Uri) {
        // Loads a square image at the size GlideModuleConfig gives and caches the transformed
        // resource on disk. ThumbnailLoadListener sets the scale type according to the outcome.
        Glide.with(activity.getApplicationContext())
            .load(imageUri)
            .apply(
                GlideRequestOptions()
                    .override(
                        GlideModuleConfig.getThumbnailSize(activity.getBaseContext()),
                        GlideModuleConfig.getThumbnailSize(activity.getBaseContext())
                    )
                    .apply(GlideRequestOptions())
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
            )
            .listener(ThumbnailLoadListener(holder))
            .into(holder.thumbnailView)
    }

    override fun getItemCount(): Int {
        return folderItems.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val folderItem = folderItems.get(position)

        bindTitle(holder, folderItem)

        bindFolderItem(holder, folderItem)

        // Runs straight away, so while the count is still -1 the width is computed as for a
        // one-digit count, and it is not recomputed when the async count arrives.
        bindCountWidth(holder, folderItem)

        bindItemView(holder, folderItem, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.gallery_folder_list_item, parent, false)
        return ViewHolder(view)
    }

    fun setController(controller: GalleryListController?) {
        this.controller = controller
    }

    /**
     * A null list is ignored and the old one kept. No notify call is made here, so the caller must
     * refresh the adapter.
     */
    fun setFolderItems(folderItems: ArrayList<AlbumFolderItem>?) {
        if (folderItems != null) {
            this.folderItems = folderItems
        }
    }

    /**
     * requireViewById throws if the inflated layout lacks any of these ids.
     */
    inner class ViewHolder(val itemLayout: View) :
        RecyclerView.ViewHolder(itemLayout) {
        val nameView: TextView = itemLayout.requireViewById<TextView>(R.id.gallery_folder_list_item_name_view)
        val countView: TextView = itemLayout.requireViewById<TextView>(R.id.gallery_folder_list_item_count_view)
        val thumbnailView: ImageView = itemLayout.requireViewById<ImageView>(R.id.first_image)
    }
}

/** The folder's media count and cover, as the folder list asks them of the loader. */
private fun unnamed.FolderLoader.queryItemCount(folder: AlbumFolderItem): Int = getFolderItemCount(folder)

private fun unnamed.FolderLoader.queryThumbnailUri(folder: AlbumFolderItem): Uri? = getFolderThumbnail(folder)
