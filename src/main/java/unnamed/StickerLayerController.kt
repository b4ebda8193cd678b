/*
 * Extends the sticker slide controller with a sticker manager, a single queue, a subject and a bag
 * of disposables.
 */
package unnamed

import com.linecorp.kuru.utils.SingleQueue
import com.fendezo.baobab.editor.image.sticker.StickerManager
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable as DisposableBag

class StickerLayerController(
    renderer: ImageEditRenderer,
    kuruEngineEventBridge: EngineEventHandler,
    private val stickerManager: StickerManager
) : StickerSlideController(renderer, kuruEngineEventBridge) {

    private val disposables: DisposableBag = DisposableBag()
    private val queue: SingleQueue<Any> = SingleQueue()
    private val subject: PublishSubject<Any> = PublishSubject.create()


    /**
     * After dispose, the bag disposes any disposable added to it right away.
     */
    public override fun release() {
        disposables.dispose()
    }
}
