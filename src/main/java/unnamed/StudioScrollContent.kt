/*
 * Describes one studio item for a scrolling list. It hands id, thumb and status to ScrollContent
 * and keeps title, link and nickName itself. The list label is nickName, and the key is built from
 * link alone. Equality covers every field, so two items can share a key and still be unequal.
 */
package unnamed

import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContent
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus

class StudioScrollContent(
    private val id: Long = -1L,
    private val thumb: String = "",
    status: ScrollContentStatus = ScrollContentStatus.INITIAL,
    private val title: String = "",
    private val link: String = "",
    private val nickName: String = ""
) : ScrollContent(id, thumb, status) {
    companion object {
        /**
         * Built once from the defaults: id -1, blank strings and INITIAL status. The empty getter
         * returns this same instance.
         */
        private val EMPTY = StudioScrollContent()

        val empty: StudioScrollContent
            get() = EMPTY
    }

    /**
     * Items with different ids but the same link give equal keys, since StudioContentData compares
     * only link.
     */
    override fun getKey(): Any =
        StudioContentData(link)

    override fun getLabel(): String {
        return nickName

    }

    internal class StudioContentData(val link: String) {
        val linkText: String
            get() = link

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StudioContentData) return false

            if (link != other.link) return false

            return true
        }

        /**
         * Hashes link, the only field equals checks, so equal keys hash alike.
         */
        override fun hashCode(): Int {
            return link.hashCode()
        }

        override fun toString(): String {
            return "StudioContentData(link=$link)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StudioScrollContent) return false

        if (id != other.id) return false
        if (thumb != other.thumb) return false
        // Status is read through getStatus because the parent holds it.
        if (getStatus() != other.getStatus()) return false
        if (title != other.title) return false
        if (link != other.link) return false
        if (nickName != other.nickName) return false

        return true
    }

    /**
     * Combines the same fields as equals with the 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + getStatus().hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + nickName.hashCode()
        return result
    }

    override fun toString(): String {
        return "StudioScrollContent(id=$id, thumb=$thumb, status=${getStatus()}, title=$title, link=$link, nickName=$nickName)"
    }
}
