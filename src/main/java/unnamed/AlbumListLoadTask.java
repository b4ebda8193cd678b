/*
 * Loads the album list, marks each album whose folder path contains the storage prefix as
 * inSaveRoute, reorders the list by that mark, and puts an All Photos entry with a null bucketId
 * first. executeExceptionSafely builds albums. onResult then writes that same list to the parent's
 * albumCache and emits it on albumListSubject, logging any error but publishing either way.
 */
package unnamed;

import com.linecorp.sodacam.android.setting.SaveRoutePaths;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class AlbumListLoadTask implements AsyncCommand {
    final AlbumLoader parent;
    ArrayList<AlbumItem> albums;

    AlbumListLoadTask(AlbumLoader parent) {
        this.parent = parent;
        // If loadAlbumList throws, albums keeps this empty list and never gets the All Photos
        // entry.
        this.albums = new ArrayList<>();
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        this.parent.profiler.tick();
        this.albums = this.parent.loadAlbumList();
        String storagePrefix = SaveRoutePaths.getStoragePrefix();
        // With an empty prefix no album is marked and the order from loadAlbumList is kept.
        if (StringUtils2.isNotEmpty(storagePrefix)) {
            Iterator<AlbumItem> it = this.albums.iterator();
            while (it.hasNext()) {
                AlbumItem album = it.next();
                String path = this.parent.getAlbumPath(album.bucketId);
                if (StringUtils2.isNotEmpty(path) && path.contains(storagePrefix)) {
                    album.inSaveRoute = true;
                }
            }
            // Albums inside the save route go to the end of the list
            Collections.sort(this.albums, (album1, album2) -> {
                if (album1.inSaveRoute && !album2.inSaveRoute) {
                    return 1;
                }
                if (!album1.inSaveRoute && album2.inSaveRoute) {
                    return -1;
                }
                return 0;
            });
        }
        AlbumItem album = new AlbumItem();
        album.bucketId = null;
        album.displayName = "All Photos";
        // It is added after sorting, so it is always at index 0.
        this.albums.add(0, album);
        return false;
    }

    @Override
    public void onResult(boolean success, Exception error) {
        if (error != null) {
            AlbumLoader.LOG.error(error);
        }
        this.parent.albumCache.update(this.albums);
        this.parent.albumListSubject.onNext(this.albums);
    }
}
