package unnamed;

/**
 * The gallery's album list as its title bar drives it: the bar hands over the callback that receives the album
 * list's updates, and tells the list when its edit view is hidden.
 */
public interface AlbumListPresenter {

    void setCallback(AlbumListCallback callback);

    void onEditViewHidden();
}
