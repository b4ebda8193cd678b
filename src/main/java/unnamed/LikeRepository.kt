package unnamed

import com.linecorp.apiSycn.StudioSynchronize
import com.linecorp.sodacam.android.database.DatabaseHolder
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Template likes as the template detail's presenter asks for them: the like of a template sent to
 * the server (the server's answer is the state that counts), and a template's like read from the
 * local like table.
 */
object LikeRepository {

    class Result(val id: Long, val like: Boolean)

    class FetchResult(val id: Long, val like: Boolean)

    @JvmStatic
    fun setLike(templateId: Long, like: Boolean): Single<Result> =
        StudioSynchronize.syncTemplateLike(templateId, like).map { Result(it.templateId, it.isLike) }

    /** Reads the like table on the io scheduler (Room refuses the main thread, where a style download's callback emits). */
    @JvmStatic
    fun fetchLikes(templateId: Long): Single<FetchResult> = Single.fromCallable {
        val liked = DatabaseHolder.INSTANCE.database.templateLikeDao.getAll().any { it.getTemplateId() == templateId }
        FetchResult(templateId, liked)
    }.subscribeOn(Schedulers.io())
}
