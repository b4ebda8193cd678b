/*
 * A scroll-content source that takes bound data, loads its contents, receives like and download
 * events, and is released.
 */
package unnamed

interface ScrollContentProvider {
    fun bindData(data: Any)

    fun loadScrollContents()

    fun onLikeChanged(data: String, isLiked: Boolean)

    fun onDownloadRequested(itemId: Long, data: Any)

    fun release()
}
