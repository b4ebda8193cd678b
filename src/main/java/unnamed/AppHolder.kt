/*
 * App-wide holder of listeners shared across screens. templateLikeListener is where a template's
 * new like state goes once the server has taken it; screens observe templateLikeChanges to update
 * their own copies (guess: the older studio code's app holder; nothing in the tree says more).
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AppHolder private constructor() {

    /** Told when a template was liked or unliked. */
    interface TemplateLikeListener {
        fun onTemplateLiked(templateId: Long)

        fun onTemplateUnliked(templateId: Long)
    }

    private val likeChanges = PublishSubject.create<kotlin.Pair<Long, Boolean>>()

    private val likeListener = object : TemplateLikeListener {
        override fun onTemplateLiked(templateId: Long) = likeChanges.onNext(templateId to true)

        override fun onTemplateUnliked(templateId: Long) = likeChanges.onNext(templateId to false)
    }

    fun templateLikeListener(): TemplateLikeListener = likeListener

    /** Each template id with its new like state, as the listener hears them. */
    fun templateLikeChanges(): Observable<kotlin.Pair<Long, Boolean>> = likeChanges

    companion object {
        private val holder by lazy { AppHolder() }

        fun instance(): AppHolder = holder
    }
}
