/*
 * Singleton that pages MediaStore images and videos into a NamedItemList for a gallery. load
 * queries the external files table, optionally filtered by bucket, and keeps the cursor in a
 * field. It then either reposts the items already held or starts a CollectItemsTask on the disk
 * executor. execute starts a thread whose run loop wakes every 50 ms and, when the requested
 * position changes, walks the cursor forward or backward from it, filling slots from MediaCache or
 * from newly built items. Listener calls and subject updates are posted to the main thread, and
 * run, loadRange and closeCursor work on the cursor under the class lock.
 */
package unnamed;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.FileUtils;
import com.linecorp.sodacam.android.utils.StringUtils2;
import unnamed.MainThreadPoster;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import io.reactivex.subjects.BehaviorSubject;

public enum GalleryItemLoader implements Runnable {
	INSTANCE;
	/**
	 * buildItem looks up columns by name, so every column it reads must be in this projection.
	 */
	public static final String[] PROJECTION = {"_id", "mime_type", "datetaken", "date_added", "_data", "bucket_id", "duration", "longitude", "latitude"};
	/**
	 * Newest modified first, with the file path breaking ties; both are descending.
	 */
	public static final String SORT_ORDER = String.format(Locale.US, "%s DESC, %s DESC", "date_modified", "_data");
	private NamedItemList galleryItemModel;
	/**
	 * initialSubject receives the updates from postInitialList, and loadedSubject those from
	 * postLoadedList. A BehaviorSubject replays its latest update to each new subscriber.
	 */
	private BehaviorSubject<ListUpdate> initialSubject = BehaviorSubject.create();
	private BehaviorSubject<ListUpdate> loadedSubject = BehaviorSubject.create();
	private ArrayList<ItemListener> listeners = null;

	private Thread mThread;
	/**
	 * position is the cursor row the loader should start from, and -1 means no row is requested.
	 * lastPosition is the row last walked, so run does work only when the two differ.
	 */
	private int position = -1;
	private int lastPosition = -1;
	/**
	 * Starts true, so run exits at its first wake-up unless execute has cleared it.
	 */
	private boolean destroyed = true;
	private boolean executing = false;
	private String bucketId = "";
	private String secondaryKey = "";
	/**
	 * cancelled stops a walk in run partway. closeCursor and loadRange set it, and run clears it
	 * at the start of each walk.
	 */
	private boolean cancelled = false;
	/**
	 * reloadPending picks the walk direction in run: true walks forward, false walks backward.
	 */
	private boolean reloadPending = true;

	public static String getMediaSelection() {
		// Matches only image or video rows, for example "(media_type = 1 OR media_type = 3)".
		return String.format(Locale.US, "(%s = %s OR %s = %s)", "media_type", Integer.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), "media_type", Integer.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
	}

	public class ListUpdate {
		public ListUpdate(ArrayList<MediaItem> list, boolean reset) {
		}
	}

	final void postInitialList(final ArrayList<MediaItem> list, final boolean reset) {
		// Posting makes initialSubject subscribers always receive updates on the main thread,
		// whatever thread calls this.
		MainThreadPoster.postToMainThread(() -> {
			ListUpdate update = new ListUpdate(list, reset);
			initialSubject.onNext(update);
		});
	}

	private void postLoadedList(final ArrayList<MediaItem> list, final boolean reset) {
		MainThreadPoster.postToMainThread(() -> {
			ListUpdate update = new ListUpdate(list, reset);
			loadedSubject.onNext(update);
		});
	}

	public void closeCursor() {
		// cancelled is set before taking the lock, so a walk in run that holds the lock can stop
		// at its next loop check and release it.
		cancelled = true;
		synchronized (GalleryItemLoader.class) {
			if (cursor != null) {
				FileUtils.closeCursor(cursor);
				cursor = null;
			}
		}
	}

	/**
	 * Builds the newest media item synchronously with its own cursor, separate from the shared
	 * field. MediaCache is checked first and filled on a miss. Returns null without storage
	 * permission, when the query has no rows, or when any exception occurs.
	 */
	public MediaItem loadFirstItem() {
		if (!PermissionUtils.hasPermission(SodaApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return null;
		}
		MediaItem item = null;
		Cursor cursor = null;
		try {
			String selection = getMediaSelection();
			String sortOrder = SORT_ORDER;
			Uri queryUri = MediaStore.Files.getContentUri("external");
			cursor = SodaApplication.getContext().getContentResolver().query(queryUri, PROJECTION, selection, null, sortOrder);
			cursor.moveToFirst();
			String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			item = MediaCache.getInstance().get(id);
			if (item == null) {
				item = buildItem(cursor, id);
				if (item != null) {
					MediaCache.getInstance().put(id, item);
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			FileUtils.closeCursor(cursor);
		}
		return item;
	}

	// Accessors.
	Cursor cursor;

	public ArrayList<ItemListener> getListeners() {
		// The list is created lazily, so after destroy nulls it a later call gets a fresh empty
		// list rather than null.
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		return listeners;
	}

	public BehaviorSubject<ListUpdate> getInitialSubject() {
		return initialSubject;
	}

	public BehaviorSubject<ListUpdate> getLoadedSubject() {
		return loadedSubject;
	}

	public void reset() {
		// Clearing lastPosition makes run treat the current row as new and walk it again. reset
		// also moves to row 0, while resetPosition keeps the current row.
		lastPosition = -1;
		position = 0;
		reloadPending = true;
	}

	public void resetPosition() {
		lastPosition = -1;
		reloadPending = true;
	}

	// Destruction.
	public void destroy() {
		// The loop in run exits at its next wake-up once destroyed is set. Clearing executing lets
		// a later execute start a new thread, and closeCursor also cancels any walk in progress.
		destroyed = true;
		getListeners().clear();
		listeners = null;
		getGalleryItemModel().clear();
		executing = false;
		closeCursor();
	}

	// Operations.
	public void execute() {
		// Stops a second loader thread from starting while one is marked as running.
		if (executing) {
			return;
		}
		executing = true;
		// position -1 keeps the new thread idle until one of the setPosition calls picks a row.
		position = -1;
		destroyed = false;
		mThread = new Thread(this, "GalleryItemDataLoader");
		mThread.start();
	}

	public NamedItemList getGalleryItemModel() {
		if (galleryItemModel == null) {
			galleryItemModel = new NamedItemList();
		}
		return galleryItemModel;
	}

	public void setPosition(int position) {
		// An unchanged position is ignored, so repeated calls don't restart the walk. A new one
		// makes the next run cycle walk forward from it.
		if (this.position == position) {
			return;
		}
		lastPosition = -1;
		this.position = position;
		reloadPending = true;
	}

	/**
	 * Same as setPosition, but reloadPending false makes run walk backward from the new row.
	 */
	public void setPositionWithoutReload(int position) {
		if (this.position == position) {
			return;
		}
		lastPosition = -1;
		this.position = position;
		reloadPending = false;
	}

	public void setPositionWithPreload(int position) {
		lastPosition = -1;
		// Starts the forward walk five rows earlier, clamped at 0, and applies even when the value
		// is unchanged. For example, 3 gives 0 and 12 gives 7.
		this.position = Math.max(position - 5, 0);
		reloadPending = true;
	}

	/**
	 * Loads up to ten rows, starting five before i, on the caller's thread under the class lock.
	 * Setting cancelled halts any walk in run, and reloadPending makes the next run walk forward.
	 * Unlike run, this method does not put new items into MediaCache.
	 */
	public void loadRange(final int i) {
		reloadPending = true;
		cancelled = true;
		// For example, i = 12 covers rows 7 to 16, and i = 2 covers rows 0 to 9.
		final int min = Math.max(i - 5, 0);
		synchronized (GalleryItemLoader.class) {
			if (min < 0 || cursor == null || cursor.getCount() <= 0) {
				return;
			}
			cursor.moveToPosition(min);
			int j = min;

			do {
				String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				MediaItem cachedItem = MediaCache.getInstance().get(id);
				if (cachedItem != null) {
					getGalleryItemModel().fillEmptySlot(j, cachedItem);
					notifyItemLoaded(cachedItem, j);
				} else {
					MediaItem item = buildItem(cursor, id);
					getGalleryItemModel().fillEmptySlot(j, item);
					notifyItemLoaded(item, j);
				}
				// The do-while stops once ten rows are done (j - min reaches 10) or at the end of
				// the cursor.
				j++;
			}
			while (10 > j - min && cursor.moveToNext());

		}
	}

	// Loader.
	@Override
	public void run() {
		// Polls every 50 ms until destroyed. An interrupt during sleep, or any other exception
		// outside the inner try, ends the loop and calls destroy.
		try {
			while (true) {
				Thread.sleep(50L);

				if (destroyed) {
					break;
				}

				// Errors within one cycle are only logged, so the loop keeps polling.
				try {
					synchronized (GalleryItemLoader.class) {
						int position = GalleryItemLoader.this.position;
						// Nothing to do when this row was already walked, no row is requested, or
						// the cursor is missing or empty. continue leaves the synchronized block,
						// which releases the lock before the next sleep.
						if (GalleryItemLoader.this.lastPosition == position
								|| position < 0
								|| cursor == null
								|| cursor.getCount() <= 0) {
							continue;
						}
						cancelled = false;
						// Recording the row first lets the loop conditions spot a newer request.
						// Once position changes, it no longer equals lastPosition and the walk
						// stops.
						lastPosition = position;
						cursor.moveToPosition(position);
						String id;
						MediaItem cachedItem;
						// Forward walk of at most 50 rows from the requested one, stopping early
						// on cancel, on a new position or at the cursor's end. For example,
						// position 100 fills rows 100 to 149.
						if (reloadPending) {
							do {
								id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
								cachedItem = MediaCache.getInstance().get(id);
								if (cachedItem != null) {
									getGalleryItemModel().fillEmptySlot(position, cachedItem);
									notifyItemLoaded(cachedItem, position);
								} else {
									MediaItem item = buildItem(cursor, id);
									// buildItem returns null when isFile is true for the row's
									// mime type. Such rows are neither cached nor placed in a
									// slot.
									if (item != null) {
										MediaCache.getInstance().put(id, item);
										getGalleryItemModel().fillEmptySlot(position, item);
										notifyItemLoaded(item, position);
									}
								}
								position++;
							} while (!cancelled && lastPosition == GalleryItemLoader.this.position && 50 > position - GalleryItemLoader.this.position && cursor.moveToNext());
						} else {
							// Backward walk that mirrors the forward one: at most 50 rows down
							// from the requested row, or until the cursor's start. For example,
							// 100 down to 51.
							do {
								id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
								cachedItem = MediaCache.getInstance().get(id);
								if (cachedItem != null) {
									getGalleryItemModel().fillEmptySlot(position, cachedItem);
									notifyItemLoaded(cachedItem, position);
								} else {
									MediaItem item = buildItem(cursor, id);
									if (item != null) {
										MediaCache.getInstance().put(id, item);
										getGalleryItemModel().fillEmptySlot(position, item);
										notifyItemLoaded(item, position);
									}
								}
								position--;
							} while (!cancelled && lastPosition == GalleryItemLoader.this.position && 50 > GalleryItemLoader.this.position - position && cursor.moveToPrevious());

						}
					}
				} catch (Exception e) {
					Log.e("tmessages1", e.toString());
				}
			}
		} catch (Exception e) {
			destroy();
			Log.e("tmessages2", e.toString());
		}
	}

	private void notifyItemLoaded(final MediaItem item, final int cursor) {
		// The listener list is read on the main thread when the post runs. The int passed as
		// cursor is the row index.
		MainThreadPoster.postToMainThread(() -> {
			for (ItemListener l : getListeners()) {
				l.onItemLoaded(item, cursor);
			}
		});
	}

	public void addListener(ItemListener listener) {
		if (getListeners() == null) {
			return;
		}
		// Adding a listener that is already present moves it to the end instead of adding a
		// duplicate.
		if (getListeners().contains(listener)) {
			getListeners().remove(listener);
		}
		getListeners().add(listener);
	}

	/**
	 * Reads the cursor's current row and returns null when isFile is true once the mime type is
	 * set. Videos get a video content URI and their duration, which is read from VideoMetadata
	 * when the column holds 0. Other rows get an image content URI.
	 */
	private MediaItem buildItem(Cursor cur, String id) {
		MediaItem item = new MediaItem();
		item.mimeType = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
		if (item.isFile()) {
			return null;
		}
		Date dateTaken = new Date(cur.getLong(cur.getColumnIndex("datetaken")));
		String path = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
		Uri uri;
		item.path = path;
		item.id = id;
		File file = new File(path);
		if (file.exists()) {
			long length = new File(path).length();
		}
		double longitude;
		double latitude;
		if (item.isVideo()) {
			uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
			item.uri = uri;
			item.duration = cur.getLong(cur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
			if (item.duration == 0L) item.duration = VideoMetadata.INSTANCE.getDurationMs(SodaApplication.getContext(), uri);
			longitude = cur.getDouble(cur.getColumnIndex("longitude"));
			latitude = cur.getDouble(cur.getColumnIndex("latitude"));
		} else {
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			item.uri = uri;
		}
		return item;
	}

	public interface ItemListener {
		void onItemLoaded(MediaItem item, int cursor);
	}

	public void load(String bucketId, String secondaryKey, boolean reset) {
		if (!PermissionUtils.hasPermission(SodaApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return;
		}
		// Closing the old cursor also cancels any walk in progress. The new query is filtered to
		// bucket_id when bucketId is non-null.
		closeCursor();
		String selection;
		String[] selectionArgs = null;
		if (bucketId != null) {
			String bucketSelection = String.format(Locale.US, "%s=?", "bucket_id");
			selectionArgs = new String[] {bucketId};
			if (bucketSelection == null) {
				selection = getMediaSelection();
			} else {
				selection = String.format(Locale.US, "%s AND %s", bucketSelection, getMediaSelection());
			}
		} else {
			selection = getMediaSelection();
		}

		cursor = SodaApplication.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, selection, selectionArgs, SORT_ORDER);
		if (cursor == null) {
			return;
		}

		ArrayList<MediaItem> items = getGalleryItemModel().getItems();
		// The fast path needs the same bucket and secondaryKey as the last load, plus a non-empty
		// cursor whose row count equals the number of items already held. In that case the held
		// list is reposted to loadedSubject when reset is true, or to initialSubject otherwise,
		// without collecting again.
		boolean markAsLoaded = StringUtils2.equals(this.bucketId, bucketId) && StringUtils2.equals(this.secondaryKey, secondaryKey);
		this.bucketId = bucketId;
		this.secondaryKey = secondaryKey;

		if (markAsLoaded && cursor.getCount() > 0 && cursor.getCount() == items.size()) {
			if (reset) {
				postLoadedList(items, false);
			} else {
				postInitialList(items, false);
			}
		} else {
			// Otherwise a CollectItemsTask built with this loader and reset runs on the disk
			// executor.
			new SafeAsyncTaskEx(new CollectItemsTask(this, reset)).executeOnExecutor(ThreadPools.diskExecutor, new Void[0]);
		}
	}

	/**
	 * A delivered list always goes to loadedSubject, posted on the main thread.
	 */
	final void deliverItems(final ArrayList<MediaItem> list, final boolean reset) {
		postLoadedList(list, reset);
	}
}
