package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder

/**
 * The studio's local collections, as the studio presenters read them: likes holds the templates
 * the user liked, read from the template like table on each access.
 */
class StudioComponent private constructor() {

    class LikedTemplate(val id: Long)

    class LikeCollection(val items: List<LikedTemplate>)

    class CollectionService {
        /** The liked templates, newest state of the like table. */
        val likes: LikeCollection
            get() = LikeCollection(
                DatabaseHolder.INSTANCE.database.templateLikeDao.getAll().map { LikedTemplate(it.getTemplateId()) }
            )
    }

    val collectionService = CollectionService()

    companion object {
        private val instance = StudioComponent()

        @JvmStatic
        fun getInstance(): StudioComponent = instance
    }
}
