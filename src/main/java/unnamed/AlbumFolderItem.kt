package unnamed

import android.net.Uri

/**
 * One album (MediaStore bucket) of the gallery's folder list, as FolderLoader reads it. A null
 * bucketId stands for "All Photos", the list's first entry that covers every bucket. The count
 * and thumbnail are filled in later by the folder list (-1 and null until then).
 */
class AlbumFolderItem {
    var bucketId: String? = null

    var bucketName: String? = null

    /**
     * The name the folder list shows: the bucket's name.
     */
    val name: String?
        get() = bucketName

    /**
     * Items in the bucket; -1 until the folder list has counted them.
     */
    var count: Int = -1

    /**
     * The bucket's newest item, cached once the folder list has looked it up.
     */
    var thumbnailUri: Uri? = null
}
