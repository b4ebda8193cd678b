/*
 * Feeds a RecyclerView grid of gallery media with an optional banner row at adapter position 0.
 * Media are wrapped in GalleryItemHolder objects that carry edit-mode and selection flags; when
 * the banner exists every media position is shifted by one. A list refresh through updateItems
 * carries those flags over to media with the same id, while setItems starts fresh. The adapter
 * also caches the on-screen rectangles of visible cells, and routes taps and long presses to a
 * ThumbnailClickListener's gallery, which toggles selection, enters edit mode and starts drag
 * selection.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.scheme.SchemeActivity;
import com.linecorp.sodacam.android.scheme.SchemeDispatcher;
import com.linecorp.sodacam.android.utils.ClickThrottle;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.webview.WebViewActivity;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryItemHolder;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	static {
		// Touches the shared logger so its holder class gets initialized.
		TaggedLogger logger = Loggers.defaultLogger;
	}

	/**
	 * Resolves adapter positions to laid-out child views for the rect helpers.
	 */
	private GridLayoutManager layoutManager;
	/**
	 * Keyed by adapter position; created only by setItems or updateItems, so getCachedRect and
	 * updateRectCache need one of those to have run first.
	 */
	private SparseArray<Rect> itemRects;

	public interface ItemClickListener {

		void onThumbnailClick(View view, int position);
	}

	private final Activity owner;
	private ItemClickListener mClickListener;
	private ArrayList<GalleryItemHolder> items = new ArrayList<>();
	/**
	 * Old holders by media id, rebuilt in updateItems to copy selection state; cleared when edit
	 * mode changes.
	 */
	HashMap<String, GalleryItemHolder> selectionById = new HashMap<>();
	private ColorDrawable placeholderDrawable;
	private Banner banner;

	/**
	 * The banner is read once here and never reassigned, so whether row 0 is a banner is fixed for
	 * the adapter's lifetime.
	 */
	GalleryAdapter(final Activity owner, final GridLayoutManager layoutManager) {
		this.owner = owner;
		this.layoutManager = layoutManager;
		this.placeholderDrawable = new ColorDrawable(0xfff8f8f8);
		this.banner = BannerManager2.getInstance().getBanner();
	}

	/**
	 * With a banner, position 5 maps to items index 4; without one, positions and indexes match.
	 */
	private int toItemIndex(final int position) {
		return this.banner != null ? position - 1 : position;
	}

	/**
	 * Returns null when the position has no laid-out view; getViewRect adds the 60 dp header and
	 * the offset removes it again, so the rect matches the view's own bounds in its parent.
	 */
	public Rect getItemRect(final int position) {
		int headerHeight = DensityUtils.dpToPx(60.0F);
		final View view = this.layoutManager.findViewByPosition(position);
		if (view == null) {
			return null;
		}
		Rect rect = getViewRect(view);
		rect.offset(0, -headerHeight);
		return rect;
	}

	/**
	 * Returns null for positions not captured by the last updateRectCache.
	 */
	public Rect getCachedRect(int position) {
		if (itemRects.indexOfKey(position) >= 0) {
			return itemRects.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Same mapping as toItemIndex, so the banner position must not be passed when a banner exists.
	 */
	public GalleryItemHolder getItem(final int position) {
		return this.items.get(this.banner != null ? position - 1 : position);
	}

	public boolean isBannerPosition(final int position) {
		return this.banner != null && position == 0;
	}

	/**
	 * A null list leaves the current items untouched; otherwise all selection state is discarded
	 * and the rect cache is reset.
	 */
	public void setItems(final ArrayList<MediaItem> m) {
		if (m == null) {
			return;
		}
		this.items.clear();
		for (MediaItem mediaItem : m) {
			this.items.add(new GalleryItemHolder(mediaItem));
		}
		itemRects =  new SparseArray<>(m.size());
		notifyDataSetChanged();
	}

	/**
	 * Holders with empty ids are not saved, so their media always come back unselected; fresh
	 * holders are built either way, copying only the edit-mode and selected flags.
	 */
	public void updateItems(final ArrayList<MediaItem> m) {
		if (m == null) {
			return;
		}

		selectionById.clear();
		for (GalleryItemHolder savedItemHolder : this.items) {
			if (StringUtils2.isNotEmpty(savedItemHolder.mediaItem.id)) {
				selectionById.put(savedItemHolder.mediaItem.id, savedItemHolder);
			}
		}

		this.items.clear();
		GalleryItemHolder itemHolder;
		for (MediaItem mediaItem : m) {
			itemHolder = selectionById.get(mediaItem.id);
			if (itemHolder == null) {
				this.items.add(new GalleryItemHolder(mediaItem));
			} else {
				this.items.add(new GalleryItemHolder(mediaItem, itemHolder.isEditMode, itemHolder.selected));
			}
		}
		itemRects =  new SparseArray<>(m.size());
		notifyDataSetChanged();
	}

	/**
	 * The extra row is the banner.
	 */
	@Override
	public int getItemCount() {
		if (this.banner == null) {
			return this.items.size();
		} else {
			return this.items.size() + 1;
		}
	}

	/**
	 * onCreateViewHolder relies on 2 meaning banner and 1 meaning media cell.
	 */
	@Override
	public int getItemViewType(final int position) {
		if (isBannerPosition(position)) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * The top is pushed down by a 60 dp header; e.g. a view at top 300 with a 180 px header yields
	 * top 480.
	 */
	@NonNull
	public Rect getViewRect(View view) {
		int left = view.getLeft();
		int top = view.getTop();
		int headerHeight = DensityUtils.dpToPx(60.0F);
		top += headerHeight;
		return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof BannerViewHolder) {
			final BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
			if (this.banner == null) {
				bannerViewHolder.rootView.setVisibility(View.GONE);
				bannerViewHolder.photoView.setVisibility(View.GONE);
			} else {
				Glide.with(SodaApplication.getContext()).load(this.banner.getImageUriPath()).into(bannerViewHolder.photoView);
				// The click is logged even when the link is empty. External links go to any app
				// handling ACTION_VIEW; if none exists the click ends silently without the
				// transition. Internal links open SchemeActivity when a scheme handler matches,
				// otherwise a web view.
				bannerViewHolder.rootView.setOnClickListener(view -> {
					AceLogger.logEvent("gallery", "banner", "click", SodaUtils.newBuilder("").append(this.banner.getId()).toString());

					String link = this.banner.getLink();
					if (StringUtils2.isEmpty(link)) {
						return;
					}

					if (banner.isExternal()) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							this.owner.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							return;
						}
					} else {
						if (SchemeDispatcher.findHandler(Uri.parse(link)) != null) {
							Intent intent = new Intent(this.owner, SchemeActivity.class);
							intent.setData(Uri.parse(link));
							intent.putExtra(SchemeActivity.FORCE_LOAD_DB_KEY, true);
							this.owner.startActivity(intent);
						} else {
							this.owner.startActivity(WebViewActivity.createIntent(this.owner, link));
						}
					}
					this.owner.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out);
				});

				// Color.parseColor throws on unrecognised strings, so a bad colour falls back to
				// opaque white like a missing one.
				if (!StringUtils2.isEmpty(this.banner.getBgColor())) {
					try {
						bannerViewHolder.rootView.setBackgroundColor(Color.parseColor(this.banner.getBgColor()));
					} catch (Exception e) {
						bannerViewHolder.rootView.setBackgroundColor(0xffffffff);
					}
				} else {
					bannerViewHolder.rootView.setBackgroundColor(0xffffffff);
				}
				bannerViewHolder.rootView.setVisibility(View.VISIBLE);
				bannerViewHolder.photoView.setVisibility(View.VISIBLE);
			}
		} else if (viewHolder instanceof MultiViewHolder) {
			final MultiViewHolder multiViewHolder = (MultiViewHolder) viewHolder;

			// Recycled views can still show the video and gif markers, so they are hidden first.
			// The early return below also clears the check mark and the image from the previous
			// binding.
			multiViewHolder.videoView.setVisibility(View.GONE);
			multiViewHolder.gifIcon.setVisibility(View.GONE);

			final GalleryItemHolder item = this.items.get(toItemIndex(position));
			// Clearing the Glide request stops a late result from an earlier binding landing on
			// this recycled cell.
			if (item == null || item.mediaItem == null || StringUtils2.isEmpty(item.mediaItem.path)) {
				multiViewHolder.checkView.setVisibility(View.GONE);
				Glide.with(owner.getApplicationContext()).clear(multiViewHolder.photoView);
				multiViewHolder.photoView.setImageDrawable(placeholderDrawable);
				return;
			}

			if (item.isEditMode) {
				multiViewHolder.checkView.setVisibility(View.VISIBLE);
				if (item.selected) {
					multiViewHolder.checkView.setImageResource(R.drawable.gallery_selected);
				} else {
					multiViewHolder.checkView.setImageResource(R.drawable.gallery_check);
				}
			} else {
				multiViewHolder.checkView.setVisibility(View.GONE);
			}
			if (item.mediaItem.isVideo()) {
				multiViewHolder.videoView.setVisibility(View.VISIBLE);
				// Duration is in milliseconds: 3,725,000 ms gives 3725 s, 62 min and 1 h, shown as
				// 01:02:05; 95,000 ms shows 01:35.
				long seconds = item.mediaItem.duration / 1000;
				long minutes = seconds / 60;
				long hours = minutes / 60;

				String display = "";
				if (hours > 0) {
					display = String.format("%02d:%02d:%02d", hours, minutes % 60, seconds % 60);
				} else {
					display = String.format("%02d:%02d", minutes % 60, seconds % 60);
				}
				multiViewHolder.durationView.setText(display);
			} else if (item.mediaItem.isGif()) {
				multiViewHolder.gifIcon.setVisibility(View.VISIBLE);
			}

			// Without a uri nothing is loaded, so the cell keeps whatever image it already had.
			if (item.mediaItem.uri != null) {
				if (item.mediaItem.isImage() || item.mediaItem.isVideo() || item.mediaItem.isGif()) {
					// Thumbnails load as squares of the configured thumbnail size and cache the
					// transformed resource on disk, with a failure drawable and the grey
					// placeholder.
					Glide.with(owner.getApplicationContext()).loadUri(item.mediaItem.uri).apply(
						RequestOptionsFactory.newOptions()
							.merge(RequestOptionsFactory.baseOptions())
							.size(GlideConfigModule.getThumbnailSize(), GlideConfigModule.getThumbnailSize())
							.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
							.error(R.drawable.loading_img_fail_small)
							.placeholder(placeholderDrawable)
					).listener(new ImageScaleTypeListener(this, multiViewHolder)).into(multiViewHolder.photoView);
				}
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
		// Type 2 is only produced when a banner exists, so banner is non-null here; an impression
		// is logged each time a banner holder is created.
		if (viewType == 2) {
			AceLogger.logEvent("gallery", "banner", "view", SodaUtils.newBuilder("").append(this.banner.getId()).toString());
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_header_banner, viewGroup, false);
			return new BannerViewHolder(view);
		} else {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_food_list_item_multi, viewGroup, false);
			// Cells are squares one third of the screen width wide.
			view.getLayoutParams().width = ScreenUtils.getScreenWidth() / 3;
			view.getLayoutParams().height = ScreenUtils.getScreenWidth() / 3;
			return new MultiViewHolder(view);
		}
	}

	/**
	 * Counts media only, never the banner row.
	 */
	public int getMediaCount() {
		return items.size();
	}

	public int getSelectedCount() {
		int result = 0;
		for (GalleryItemHolder itemHolder : items) {
			if (itemHolder.selected) {
				result++;
			}
		}
		return result;
	}

	public ArrayList<GalleryItemHolder> getSelectedItems() {
		ArrayList<GalleryItemHolder> result = new ArrayList<>();
		for (GalleryItemHolder itemHolder : items) {
			if (itemHolder.selected) {
				result.add(itemHolder);
			}
		}
		return result;
	}

	/**
	 * Leaving edit mode deselects everything, entering keeps selections; the RecyclerView is not
	 * notified here, so bound cells keep their old look until rebound.
	 */
	public void setEditMode(boolean editMode) {
		for (GalleryItemHolder itemHolder : items) {
			itemHolder.isEditMode = editMode;
			if (!editMode) {
				itemHolder.selected = false;
			}
		}

		selectionById.clear();
	}

	public ArrayList<GalleryItemHolder> getUnselectedItems() {
		ArrayList<GalleryItemHolder> result = new ArrayList<>();
		for (GalleryItemHolder itemHolder : items) {
			if (!itemHolder.selected) {
				result.add(itemHolder);
			}
		}
		return result;
	}

	class BannerViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView photoView;

		public BannerViewHolder(final View view) {
			super(view);

			rootView = view.findViewById(R.id.banner_views);
			photoView = view.findViewById(R.id.banner);
		}
	}

	/**
	 * Forwards taps and long presses to the gallery behind the adapter's click listener, which is
	 * cast to ThumbnailClickListener.
	 */
	class MultiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView photoView;
		public View videoView;
		public TextView durationView;
		public ImageView gifIcon;
		public ImageView checkView;

		public MultiViewHolder(final View view) {
			super(view);
			photoView = view.findViewById(R.id.gallery_photo_list_multi_item_image_view);
			videoView = view.findViewById(R.id.gallery_photo_list_multi_item_video_view);
			ImageView videoIcon = view.findViewById(R.id.gallery_photo_list_multi_item_video_icon_view);
			durationView = view.findViewById(R.id.gallery_photo_list_multi_item_video_text_view);
			gifIcon = view.findViewById(R.id.gallery_photo_list_item_gif_info);
			checkView = view.findViewById(R.id.gallery_photo_list_item_select);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			ItemClickListener clickListener = GalleryAdapter.this.mClickListener;
			// The adapter position is read at click time, so it reflects any shifts since binding.
			int adapterPosition = getAdapterPosition();
			ThumbnailClickListener thumbnailListener = (ThumbnailClickListener) clickListener;
			if (thumbnailListener.gallery.isEditMode) {
				// In edit mode a tap toggles the selection of the tapped item.
				GalleryItemHolder item = thumbnailListener.gallery.adapter.getItem(adapterPosition);
				thumbnailListener.gallery.targetSelection = !item.selected;
				thumbnailListener.gallery.applySelection(adapterPosition);
			} else {
				// Outside edit mode, taps pass through ClickThrottle before opening the thumbnail.
				ClickThrottle.run(() -> thumbnailListener.onThumbnailClick(view, adapterPosition));
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (mClickListener != null) {
				ItemClickListener clickListener = GalleryAdapter.this.mClickListener;
				int adapterPosition = getAdapterPosition();
				ThumbnailClickListener thumbnailListener = (ThumbnailClickListener) clickListener;
				if (!thumbnailListener.gallery.isEditMode) {
					thumbnailListener.gallery.listener.startEditMode();
				}
				GalleryItemHolder item = thumbnailListener.gallery.adapter.getItem(adapterPosition);
				thumbnailListener.gallery.targetSelection = !item.selected;
				thumbnailListener.gallery.applySelection(adapterPosition);
				thumbnailListener.gallery.dragSelector.startDragSelection(adapterPosition);
			}
			return false;
		}
	}

	/**
	 * Snapshots the bounds of every currently visible cell; off-screen positions are dropped
	 * because the cache is cleared first.
	 */
	public void updateRectCache() {
		itemRects.clear();
		int headerHeight = DensityUtils.dpToPx(60.0F);
		int start = layoutManager.findFirstVisibleItemPosition();
		int end = layoutManager.findLastVisibleItemPosition();
		for (int i=start; i<=end; i++) {
			final View view = this.layoutManager.findViewByPosition(i);
			if (view != null) {
				Rect rect = getViewRect(view);
				rect.offset(0, -headerHeight);
				itemRects.append(i, rect);
			}
		}
	}

	/**
	 * position indexes items directly, without the banner offset. Only placeholder entries with no
	 * media or an empty path are replaced, and the new holder inherits their selection and
	 * edit-mode flags; no change notification is sent.
	 */
	public boolean replaceItem(GalleryItemHolder item, int position) {
		if (position >= items.size()) {
			return false;
		}
		GalleryItemHolder replacePlaceholder = items.get(position);
		if (replacePlaceholder.mediaItem != null && !StringUtils2.isEmpty(replacePlaceholder.mediaItem.path)) {
			return false;
		}
		item.selected = replacePlaceholder.selected;
		item.isEditMode = replacePlaceholder.isEditMode;
		items.set(position, item);
		return true;
	}

	public void setClickListener(ItemClickListener itemClickListener) {
		this.mClickListener = itemClickListener;
	}
}
