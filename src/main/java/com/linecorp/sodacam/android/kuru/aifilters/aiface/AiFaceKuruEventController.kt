/*
 * Connects an AiFaceViewModel's sticker event stream to an EditRenderer, and for BYTE_PLUS effects
 * replaces the preview image with a bitmap produced by the view model. init must run first: it
 * subscribes to the events and gives the view model a provider that reads the renderer's current
 * sticker id. Every subscription goes into one CompositeDisposable, and release clears it along
 * with the provider and the held bitmap.
 */
package com.linecorp.sodacam.android.kuru.aifilters.aiface

import android.graphics.Bitmap
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel
import com.linecorp.sodacam.android.kuru.sticker.EffectProviderType
import com.linecorp.sodacam.android.kuru.sticker.FaceEffectModel
import com.linecorp.sodacam.android.kuru.sticker.FaceEffectSticker
import com.linecorp.sodacam.android.renderer.EditRenderer
import retrofit2.HttpException
import unnamed.ComposeModifierFactory
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import unnamed.HttpErrorMapper
import com.linecorp.sodacam.android.edit.SnapshotHistory
import unnamed.StickerEvent
import kotlinx.coroutines.rx2.asObservable
import com.linecorp.sodacam.android.utils.addTo as disposeWith

/**
 * funcReplacePreviewImage takes the bitmap, a flag that this class always passes as false, and an
 * optional callback into which this class puts its follow-up work.
 */
class AiFaceKuruEventController(
    private val aiFaceViewModel: AiFaceViewModel,
    private val renderer: EditRenderer,
    private val funcReplacePreviewImage: (Bitmap, Boolean, (() -> Unit)?) -> Unit,
) {

    /**
     * Holds the latest BYTE_PLUS result, set only inside the replace callback; release recycles
     * it.
     */
    var bytePlusResultBitmap: Bitmap? = null
    /**
     * Holds both the event subscription and each BYTE_PLUS request, so clearing it stops all of
     * them.
     */
    private val compositeDisposable = DisposableContainer()

    /**
     * Subscribes to the view model's sticker events and registers the current sticker id provider.
     */
    fun init(snapshotHistory: SnapshotHistory) {
        aiFaceViewModel.eventStream
            .asObservable()
            .subscribe { event ->
                when (event) {
                    is StickerEvent.Selected -> {
                        renderer.applySticker(
                            event.sticker
                        ) {
                            // Runs once the sticker is applied: dispatch on the effect provider
                            val sticker = event.sticker as? FaceEffectSticker
                            val faceEffectInfo = sticker?.faceEffectInfo
                            // A sticker that is not a FaceEffectSticker gives null info and so a
                            // null provider, which falls to the else branch and reports
                            // onEffectApplied(null, false).
                            when (faceEffectInfo?.provider) {
                                EffectProviderType.NONE -> processNoneProvider(snapshotHistory)
                                EffectProviderType.BYTE_PLUS -> processBytePlusProvider(
                                    snapshotHistory,
                                    event,
                                    faceEffectInfo
                                )
                                else -> aiFaceViewModel.onEffectApplied(
                                    faceEffectInfo?.provider,
                                    false
                                )
                            }
                        }
                    }
                    is StickerEvent.Changed -> {
                        renderer.updateSticker(
                            event.sticker
                        )
                    }
                    is StickerEvent.Cleared -> {
                        renderer.clearSticker(null)
                    }
                }
            }
            .disposeWith(compositeDisposable)

        // The provider asks the renderer on each call, so the view model gets the id current at
        // that moment rather than a stored copy.
        aiFaceViewModel.setStickerIdProvider(object :
            AiFaceViewModel.StickerIdProvider {
            override fun getCurrentStickerId(): Long {
                return renderer.getCurrentStickerId()
            }
        })
    }

    fun release() {
        // The provider is unregistered and the subscriptions are disposed before the bitmap is
        // recycled, so a BYTE_PLUS request still in flight no longer delivers its result.
        aiFaceViewModel.setStickerIdProvider(null)
        compositeDisposable.clear()
        // isRecycled == false holds only for a non-null bitmap that is not yet recycled, so a null
        // field skips recycle.
        if (bytePlusResultBitmap?.isRecycled == false) {
            bytePlusResultBitmap?.recycle()
        }
        bytePlusResultBitmap = null
    }

    private fun processNoneProvider(snapshotHistory: SnapshotHistory) {
        // The NONE provider only reports the effect as applied, with the next-feature flag false.
        aiFaceViewModel.onEffectApplied(EffectProviderType.NONE, false)
    }

    private fun processBytePlusProvider(snapshotHistory: SnapshotHistory, event: StickerEvent.Selected, faceEffectInfo: FaceEffectModel) {
        // The result is destructured into the bitmap and the flag for onEffectApplied. The field
        // assignment, the applied report and setEffectType all run only when the replace callback
        // is invoked.
        aiFaceViewModel.requestBytePlusEffect(snapshotHistory, faceEffectInfo)
            .subscribe({ (bitmap, disableNextFeature) ->
                funcReplacePreviewImage(bitmap, false) {
                    bytePlusResultBitmap = bitmap
                    aiFaceViewModel.onEffectApplied(
                        EffectProviderType.BYTE_PLUS,
                        disableNextFeature
                    )

                    aiFaceViewModel.setEffectType(faceEffectInfo.type)
                }
            }, { e ->
                e.printStackTrace()
                // HTTP failures are mapped to an app-specific error when one is known
                val error = (e as? HttpException)?.let {
                    // A null message becomes an empty string, and a throwable that is not an
                    // HttpException goes to onError unchanged.
                    HttpErrorMapper.toException(it.code(), it.message ?: "")
                } ?: e
                aiFaceViewModel.onError(error)
            })
            .disposeWith(compositeDisposable)
    }

}
