package unnamed;

/**
 * Album list events that the album list presenter reports to the gallery title bar.
 */
abstract class AlbumListCallback {
    public abstract void onAlbumListOpened();

    public abstract void onAlbumListClosed();

    public abstract void onAlbumSelected(String title, String key);
}
