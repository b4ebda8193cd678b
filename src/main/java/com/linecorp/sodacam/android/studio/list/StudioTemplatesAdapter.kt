/*
 * Backs the studio RecyclerView with a mixed list of StudioItem rows: banners, keyword rows, link
 * content, featured collections and plain templates. getItemViewType maps each item to a view
 * type, and onCreateViewHolder builds the matching holder with the shared Glide RequestManager,
 * the click listeners and the optional animation provider. onBindViewHolder then hands each holder
 * its item. Ids are stable and taken from each item's contentId. The mutation methods change the
 * items list and then send the narrowest change notification they can.
 */
package com.linecorp.sodacam.android.studio.list

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.viewholder.BaseStudioViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioBannerViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioCollectionViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioKeywordViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioLinkContentViewHolder
import com.linecorp.sodacam.android.studio.list.viewholder.StudioTemplateViewHolder
import com.fendezo.soda.android.R
import unnamed.BannerWrapper
import unnamed.KeywordItem
import unnamed.StudioItem
import unnamed.TemplateItem
import unnamed.TemplateItemClickListener

class StudioTemplatesAdapter(
    private val requestManager: RequestManager,
    private val templateItemClickListener: TemplateItemClickListener,
    private val linkContentItemClickListener: LinkContentClickListener
) :
    RecyclerView.Adapter<BaseStudioViewHolder<StudioItem>>() {

    /**
     * Lets holders fetch an animation for a template id, which may be null.
     */
    interface AnimationDrawableProvider {
        fun getAnimationDrawable(templateId: Long): AnimationDrawable?
    }

    /**
     * Called with the tapped link item and its adapter position.
     */
    interface LinkContentClickListener {
        fun onLinkContentClick(item: TemplateItem, position: Int)
    }

    /**
     * Where the template lists keep the template last visible in each category (the studio
     * screen's map, -1 for none): the lists save and read it as their PositionListener.
     */
    interface LastVisibleTemplateProvider : StudioTemplateListFragment.PositionListener {
        fun getLastVisibleTemplateId(categoryId: Long): Long

        fun setLastVisibleTemplateId(categoryId: Long, templateId: Long)

        override fun getLastItemId(categoryId: Long): Long = getLastVisibleTemplateId(categoryId)

        override fun saveLastItemId(categoryId: Long, itemId: Long) = setLastVisibleTemplateId(categoryId, itemId)
    }

    /**
     * All rows in display order; every position passed to a notify call indexes into this list.
     */
    private val items = ArrayList<StudioItem>()
    /**
     * Read only when a holder is created, so changing it does not update holders already built.
     */
    private var animationDrawableProvider: AnimationDrawableProvider? = null

    init {
        // Ids come from getItemId, that is from contentId, so two items sharing a contentId also
        // share an id.
        setHasStableIds(true)
    }

    /**
     * Appends at the end: with 4 items and 3 new ones, positionStart is 4 and rows 4 to 6 are
     * reported as inserted.
     */
    fun addContents(contents: List<StudioItem>) {
        val positionStart = items.size
        items.addAll(contents)
        notifyItemRangeInserted(positionStart, contents.size)
    }

    /**
     * Bounds-checked access that returns null for an empty list or an out-of-range position
     * instead of throwing.
     */
    fun getItem(position: Int): StudioItem? {
        if (items.isEmpty() || position < 0 || items.size <= position) {
            return null
        }
        return items[position]
    }

    /**
     * First position whose contentId matches, whatever the item kind, or -1.
     */
    fun indexOfTemplateId(templateId: Long): Int {
        for (i in 0 until itemCount) {
            if (items[i].contentId == templateId) {
                return i
            }
        }
        return -1
    }

    /**
     * Same result as the templates property: template items only, in list order.
     */
    fun collectTemplates(): List<Template> {
        return items.filterIsInstance<TemplateItem>()
            .map { it.getTemplate() }
    }

    /** Rows that span both grid columns: banners and keyword / recommendation rows. */
    fun isFullSpan(position: Int): Boolean {
        // Out-of-range positions give null from getItem, so they count as not full span.
        val item = getItem(position)
        return item is BannerWrapper || item is KeywordItem
    }

    fun isBannerAt(position: Int): Boolean {
        // A negative position, such as -1 from a failed lookup, gives false.
        if (position < 0) {
            return false
        }
        return items[position] is BannerWrapper
    }

    override fun onBindViewHolder(holder: BaseStudioViewHolder<StudioItem>, position: Int) {
        holder.bind(items[position])
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseStudioViewHolder<StudioItem> {
        // Inflated with attachToRoot false so the RecyclerView attaches the view itself.
        val inflater = LayoutInflater.from(parent.context)

        // The numbers match getItemViewType: 2 banner, 3 link content, 4 collection, 5 keyword,
        // anything else a plain template.
        return when (viewType) {
            2 -> {
                val contentView = inflater.inflate(
                    R.layout.view_holder_studio_content_banner,
                    parent,
                    false
                )
                StudioBannerViewHolder(contentView, templateItemClickListener)
            }

            3 -> {
                val contentView = inflater.inflate(R.layout.view_holder_studio_link, parent, false)
                StudioLinkContentViewHolder(
                    contentView,
                    requestManager,
                    linkContentItemClickListener,
                    animationDrawableProvider
                )
            }

            4 -> {
                val contentView = inflater.inflate(
                    R.layout.view_holder_studio_collection,
                    parent,
                    false
                )
                StudioCollectionViewHolder(
                    contentView,
                    requestManager,
                    templateItemClickListener,
                    animationDrawableProvider
                )
            }

            5 -> {
                val contentView = inflater.inflate(R.layout.view_holder_studio_keyword, parent, false)
                StudioKeywordViewHolder(contentView, requestManager, templateItemClickListener)
            }

            else -> {
                val contentView = inflater.inflate(
                    R.layout.view_holder_studio_content,
                    parent,
                    false
                )
                StudioTemplateViewHolder(
                    contentView,
                    requestManager,
                    templateItemClickListener,
                    animationDrawableProvider
                )
            }
        } as BaseStudioViewHolder<StudioItem> // each holder binds only its own item kind (getItemViewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].contentId
    }

    /**
     * Checked in order: a template that isVisible becomes a link row (3) even if it is also
     * featured; a featured template becomes a collection (4); any other template, and any
     * unmatched item, falls to 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        if (item is BannerWrapper) {
            return 2
        }
        if (item is TemplateItem) {
            if (item.isVisible) {
                return 3
            }
            if (item.isFeatured) {
                return 4
            }
        }
        if (item is KeywordItem) {
            return 5
        }
        return 1
    }

    /**
     * Replaces every row and redraws with notifyDataSetChanged, since no per-row difference is
     * computed.
     */
    fun replaceContents(contents: List<StudioItem>) {
        items.clear()
        items.addAll(contents)
        notifyDataSetChanged()
    }

    /**
     * Swaps row 0 in place and reports only that row as changed; an empty list is left untouched.
     */
    fun replaceFirstItem(contents: StudioItem) {
        if (items.size > 0) {
            items.removeAt(0)
            items.add(0, contents)
            notifyItemChanged(0)
        }
    }

    /**
     * Recomputes each template's liked flag from its item's like id list and notifies a change for
     * every template row; other rows are neither changed nor notified.
     */
    fun refreshSelection() {
        items.withIndex().map { (index, item) ->
            if (item is TemplateItem) {
                val template = item.getTemplate()
                template.isLiked = item.getLikeIdList().contains(template.id)
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Removes only the first template item with this id, so a non-template item with the same id
     * stays. The index is taken before removal, so the notification names the row the item
     * occupied. An unknown id does nothing.
     */
    fun removeTemplate(id: Long) {
        val templateItem = items.firstOrNull { it.contentId == id && it is TemplateItem }
        if (templateItem != null) {
            val indexOf = items.indexOf(templateItem)
            items.remove(templateItem)
            notifyItemRemoved(indexOf)
        }
    }

    /** The templates among the items, in list order (the list screens open them by this list). */
    val templates: List<Template>
        get() = items.filterIsInstance<TemplateItem>().map { it.getTemplate() }

    /** Shows the given items in place of the current ones (replaceContents). */
    fun submitItems(contents: List<StudioItem>) = replaceContents(contents)

    /**
     * Only holders created after this call receive the new provider.
     */
    fun setAnimationDrawableProvider(provider: AnimationDrawableProvider?) {
        animationDrawableProvider = provider
    }

    /**
     * The position counts from after a leading banner: with a banner at row 0 and position 1, the
     * keyword lands at row 2. A keyword already in that row is replaced; otherwise the new keyword
     * is inserted before the item there. When the shifted position is not below the item count,
     * nothing changes.
     */
    fun setKeyword(position: Int, keyword: KeywordItem) {
        var position = position
        if (items.isNotEmpty() && items[0] is BannerWrapper) {
            position++
        }
        if (items.size > position) {
            if (items[position] is KeywordItem) {
                items[position] = keyword
                notifyItemChanged(position)
                return
            }
            items.add(position, keyword)
            notifyItemInserted(position)
        }
    }
}
