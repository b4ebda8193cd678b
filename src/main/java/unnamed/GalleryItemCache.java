/*
 * Process-wide map from string id to GalleryItem, created lazily on the first getInstance call.
 */
package unnamed;

import android.content.Context;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem;

import java.util.HashMap;

public class GalleryItemCache {
    /**
     * There is no size limit, and a later put with the same id replaces the earlier item.
     */
    private HashMap items;

    private static GalleryItemCache instance;

    private final Context context;

    private GalleryItemCache() {
        this.items = new HashMap();
        this.context = SodaApplication.getContext();
    }

    public static GalleryItemCache getInstance() {
        if(instance == null) {
            instance = new GalleryItemCache();
        }

        return instance;
    }

    /**
     * An unknown id gives null.
     */
    public GalleryItem getItem(String id) {
        return (GalleryItem)this.items.get(id);
    }

    public void putItem(String id, GalleryItem item) {
        this.items.put(id, item);
    }
}
