/*
 * RecyclerView adapter listing gallery folders with a name, an image count and a first-image
 * thumbnail. When a folder's count is -1, onBindViewHolder fetches it through the data source's
 * media loader on Schedulers.second(), stores it in the folder, and binds the count and thumbnail
 * on the Android main thread; a known count binds at once. Each holder's boundFolder records its
 * current folder, so late async results skip holders that were rebound to another folder.
 * setDataSource must be called before any such lookup runs.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.functions.Consumer;

public class GalleryFolderAdapter extends RecyclerView.Adapter {
	
	static {
		Logger log = Loggers.GALLERY;
	}
	
	private ArrayList<GalleryFolder> folders = new ArrayList<>();
			
	private Activity owner;

	/**
	 * Path compared with each folder's path; the matching folder is drawn in the secondary text
	 * color.
	 */
	private String selectedFolder;

	GalleryDataSource dataSource;

	public GalleryFolderAdapter(Activity owner) {
		this.owner = owner;
	}

	public void setFolders(ArrayList<GalleryFolder> folders) {
		// A null list is ignored and the previous folders stay; otherwise the given list is stored
		// as is, not copied.
		if (folders != null) {
			this.folders = folders;
		}
	}

	@Override
	public int getItemCount() {
		return folders.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

		// attachToRoot is false because the RecyclerView adds the item view itself.
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_folder_list_item, viewGroup, false);
    	
    	return new FolderViewHolder(itemView);
	}

	public class FolderViewHolder extends RecyclerView.ViewHolder {
		
		public View rootView;
		
		private TextView nameView;
		
		private TextView countView;
				
		ImageView thumbnailView;

		/**
		 * Folder last bound to this holder; async callbacks compare it by identity to drop results
		 * meant for a recycled holder.
		 */
		GalleryFolder boundFolder;

		private View topSpace;
		private View bottomSpace;
		
		public FolderViewHolder(View itemView) {
			super(itemView);
			
			rootView = itemView;
			
			nameView = itemView.findViewById(R.id.gallery_folder_list_item_name_view);
			countView = itemView.findViewById(R.id.gallery_folder_list_item_count_view);
			thumbnailView = itemView.findViewById(R.id.first_image);
			LinearLayout folderLayout = itemView.findViewById(R.id.folder_Layout);
			topSpace = itemView.findViewById(R.id.top_space);
			bottomSpace = itemView.findViewById(R.id.bottom_space);

		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		
		final FolderViewHolder folderViewHolder = (FolderViewHolder)holder;
		final GalleryFolder folder = folders.get(position);
		folderViewHolder.boundFolder = folder;

		// A folder named "All Photos", in any letter case, shows the localized string instead of
		// its raw name.
		if ("All Photos".equalsIgnoreCase(folder.name)) {
			String allPhotos = owner.getString(R.string.gallery_allphotos);
			folderViewHolder.nameView.setText(allPhotos);
		} else {
			folderViewHolder.nameView.setText(folder.name);
		}


		if(StringUtils2.equals(folder.path, selectedFolder)) {
			folderViewHolder.nameView.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_secondary_color));
			folderViewHolder.countView.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_secondary_color));
		} else {
			folderViewHolder.nameView.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_primary_color));
			folderViewHolder.countView.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_primary_color));
		}
		
		// -1 marks an unknown count. The fetched value is cached in folder.count, so later binds
		// skip the lookup, and the count and thumbnail wait for it.
		if (folder.count == -1) {
			Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
				int imageCount = dataSource.getMediaLoader().getImageCount(folder);
				emitter.onNext(imageCount);
			})
				.subscribeOn(Schedulers.second())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<Integer>) (integer) -> {
					folder.count = integer.intValue();
					// The holder may have been rebound to another folder in the meantime; the
					// cached count still belongs to this folder.
					if (folderViewHolder.boundFolder == folder) {
						bindCountText(folderViewHolder, folder);
						bindThumbnail(folderViewHolder, folder);
					}
				});
		} else {
			bindCountText(folderViewHolder, folder);
			bindThumbnail(folderViewHolder, folder);
		}
		
		int viewWidth = ScreenUtils.getScreenWidth();
		int maxNameEnd = viewWidth - DensityUtils.dpToPx(40.0f);
		// leave room for each extra digit of the count (up to five)
		int offset = 0;
		// Uses the count known at this moment, so -1 gives offset 0. For example, 1234 divides to
		// 123, 12, 1 and then 0, giving offset 3 and 30 dp less width.
		int count = folder.count;
		for(int i = 0; i < 5; i++) {
			count = count / 10;
			if(count > 0) {
				offset++;
			} else {
				break;
			}
		}
		
		maxNameEnd -= DensityUtils.dpToPx(offset * 10);
		folderViewHolder.nameView.setMaxWidth(maxNameEnd);
		
		// Holders are reused across positions, so the background and click listener are set again
		// on every bind.
		folderViewHolder.rootView.setBackgroundColor(Color.parseColor("#ffffff"));

		folderViewHolder.rootView.setOnClickListener(new FolderClickListener(this, folder, folderViewHolder));
		
		// Spacers pad only the first and last rows; a list with a single item shows both.
		if(position == 0) {
			folderViewHolder.topSpace.setVisibility(View.VISIBLE);
		} else {
			folderViewHolder.topSpace.setVisibility(View.GONE);
		}
		if(position == folders.size() - 1) {
			folderViewHolder.bottomSpace.setVisibility(View.VISIBLE);
		} else {
			folderViewHolder.bottomSpace.setVisibility(View.GONE);
		}
	}

	public void setSelectedFolder(String path) {
		this.selectedFolder = path;
	}
	
	private void bindCountText(FolderViewHolder holder , GalleryFolder folder) {
		String counString = String.format("%d", new Object[]{folder.count});
		holder.countView.setText(counString);
	}
	
	@SuppressLint("CheckResult")
	private void bindThumbnail(FolderViewHolder holder, GalleryFolder folder) {
		
		// Empty folders, and any negative count, load no thumbnail.
		if (folder.count <= 0) {
			return;
		}

		// A cached path is shown at once, but the first-image path is still looked up below and
		// loaded again if the holder stays bound.
		if(folder.thumbnailPath != null) {
			loadImageInto(holder, folder.thumbnailPath);
		}

		ObservableOnSubscribe<String> source = emitter -> {
			// Caches the fetched path on the folder for the next bind.
			folder.thumbnailPath = dataSource.getMediaLoader().getFirstImagePath(folder);
			emitter.onNext(folder.thumbnailPath);
		};
		ObjectUtils.requireNonNull(source, "source is null");
		RxJavaPlugins.onAssembly(new ObservableCreate<>(source))
				.subscribeOn(Schedulers.second())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<String>) path -> {
					if (holder.boundFolder == folder) {
						loadImageInto(holder, path);
					}
				});

	}

	private void loadImageInto(FolderViewHolder holder, String imagePath) {
		// The application context ties the Glide request to the app's lifecycle rather than the
		// activity's. Each thumbnail is resized to a square of
		// GlideConfigModule.getThumbnailSize(), disk-cached after decoding, and falls back to an
		// error drawable.
		Glide.with(owner.getApplicationContext())
                .load(imagePath)
				.apply(new RequestOptions()
						.override(GlideConfigModule.getThumbnailSize(), GlideConfigModule.getThumbnailSize())
						.apply(new TransitionOptions().build())
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
						.error(R.drawable.loading_img_fail_small)
				)
				.listener(new ThumbnailLoadListener(this, holder))
				.into(holder.thumbnailView);
	}

	public void setDataSource(GalleryDataSource dataSource) {
		this.dataSource = dataSource;
	}
}
