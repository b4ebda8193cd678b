/*
 * Gives a sticker engine its app-side callbacks by extending EngineEventHandler: it reports script
 * errors, resolves resources, reloads background bitmaps and computes face-distortion strength. An
 * optional view model, made lazily from the owner on first use, supplies the category, the pending
 * text-filter flag, tap visibility and per-sticker strength limits. With a null owner, those calls
 * fall back to defaults or do nothing. The image loader, bitmap processor and error listener are
 * set afterwards through setters and may stay null; the calls that need them then return defaults.
 */
package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.Extension
import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruContext
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.utils.KuruLogging
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.ep.baobab.effect.EPEffectStickerInfoViewModel
import com.linecorp.sodacam.android.kuru.ContentModelChecker
import com.linecorp.sodacam.android.kuru.sticker.StickerHelper
import com.linecorp.sodacam.android.utils.ClSupportHelper
import com.fendezo.soda.android.R
import com.fendezo.workbag.util.ResourceModelManager
import java.util.concurrent.atomic.AtomicBoolean
import com.braredor.android.yrkad.utils.ImageLoader
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import unnamed.BitmapUtils2 as BitmapUtils

class StickerScriptHandler(owner: ViewModelStoreOwner?) : EngineEventHandler() {
    /**
     * The ViewModelProvider lookup happens on the first getViewModel() call rather than at
     * construction, and a null owner yields null.
     */
    private val viewModel by lazy { createViewModel(owner) }
    private var onErrorListener: GameErrorListener? = null
    private var imageLoader: ImageLoader? = null
    private var bitmapProcessor: BitmapProcessor? = null
    private val tapTriggerDataProvider: TapTriggerDataProvider = TapTriggerDataProvider()
    /**
     * Strength overrides in percent, consulted before the view model's limit. Keys are either
     * "<stickerId>_<type>" or a distortion type's name, as chosen in the private
     * getDistortionStrength.
     */
    private val posentOverride = HashMap<String, Int>()

    private fun createViewModel(owner: ViewModelStoreOwner?): EPEffectStickerInfoViewModel? =
        if (owner != null) {
            ViewModelProvider(owner)[EPEffectStickerInfoViewModel::class.java]
        } else null
    override val inpaintModel: ContentModel get() {
        return InpaintSupportChecker.getContentModel()
    }

    override val stickerCategoryType: StickerCategoryType get() {
        // Falls back to IMAGE_EDIT when there is no view model or its category is null.
        return getViewModel()?.category ?: StickerCategoryType.IMAGE_EDIT
    }

    override fun onGameError(message: String, path: String, line: Int, callStack: String) {
        // The listener is told first. The log then adds current and peak engine memory in MB, each
        // formatted to two decimals.
        onErrorListener?.onGameError(message, path, line, callStack)
        KuruLogging.CUR_LOG.error(
            "GameError\n$message\nMemory : ${String.format("%.2f", KuruEngine.MemoryMonitor.getSizeInMB())},${String.format("%.2f", KuruEngine.MemoryMonitor.getPeakSizeInMB())}\nCall stack\n$callStack"
                .trimIndent()
        )
    }

    override fun getLutAssetPathById(id: Int, fbo: Boolean): String {
        return ""
    }

    override fun getAppId(): String = StickerHelper.getKuruInternalDir()

    override fun getAppVersion(): String = StickerHelper.getBaseDir()

    override fun getAppInfo(): String = AppInfoProvider.getInfo(KuruContext.INSTANCE.context).toString()

    override val triggerDataProvider: TriggerDataProvider get() = tapTriggerDataProvider

    /**
     * A missing processor and any Throwable from changeBitmap both produce the same VoidType.I
     * fallback.
     */
    override fun getVoidObservable(bitmap: Bitmap): m8a<out Any?> {
        return try {
            bitmapProcessor?.changeBitmap(bitmap) ?: m8a.A(VoidType.I)
        } catch (e: Throwable) {
            m8a.A(VoidType.I)
        }
    }

    fun setImageLoader(imageLoader: ImageLoader?) {
        this.imageLoader = imageLoader
    }

    fun setBitmapProcessor(bitmapProcessor: BitmapProcessor?) {
        this.bitmapProcessor = bitmapProcessor
    }

    override fun requestScript(
        arg: String,
        requestId: Long,
        scriptServerRequestCallback: EngineEventHandler.ScriptRequestCallback
    ): ix2 {
        return m8a.A(Unit).K()
    }

    fun setErrorListener(listener: GameErrorListener?) {
        this.onErrorListener = listener
    }

    /**
     * Without a view model, each read returns a new AtomicBoolean(false), so a value set on it is
     * not kept.
     */
    override val invalidateTextFilter: AtomicBoolean get() = getViewModel()?.pending ?: AtomicBoolean(false)

    override fun getResourcePathFromZip(zip: String, name: String): String =
        ResourceModelManager.getResourcePath(zip, name)

    /**
     * Returns null when there is no processor or loader, or when loadBitmap gives null. Otherwise
     * the processor sees the loaded bitmap before the vertically flipped result is returned.
     */
    override fun getReloadBgBitmapOnRenderThread(path: String): Bitmap? {
        val rasterProcessor = bitmapProcessor ?: return null
        val loader = imageLoader
        return loader?.let { loader ->
            loader.loadBitmap(path)?.let {
                rasterProcessor.onBitmapReloaded(it)
                BitmapUtils.flip(it, horizontal = false, vertical = true)
            }
        }
    }

    override fun release() {
        ClSupportHelper.getCurrentSupport()
    }

    override fun check(contentModel: ContentModel) {
        ContentModelChecker.check(contentModel)
    }

    override fun setTapExecuted(visible: Boolean) {
        getViewModel()?.setVisible(visible)
    }

    override fun checkReady(paths: List<String>) {
        ResourceModelManager.checkReady(paths)
    }

    private fun getViewModel(): EPEffectStickerInfoViewModel? = viewModel

    /**
     * Gives fixed answers: the tooltip check is always false, and every trigger type maps to the
     * same tap-trigger string and image id 0.
     */
    class TapTriggerDataProvider : TriggerDataProvider {
        override fun isTriggerTooltipOk(
            triggerType: TriggerType,
            humanModel: HumanModel,
            triggerResultObservable: l08,
        ): Boolean = false

        override fun getStringId(triggerType: TriggerType, needSwitchOff: Boolean): Int {
            return R.string.alert_style_tap_trigger
        }

        override fun getImageResId(triggerType: TriggerType): Int = 0
    }

    /**
     * Picks the first non-null of three values. For STICKER_DISTORTION, it tries the
     * "<stickerId>_<type>" override, then the view model limit, then the extension's own strength.
     * For other types, it tries the override under type.name, then the limit, then the type's
     * sticker default percent.
     */
    private fun getDistortionStrength(
        stickerId: Long,
        extension: Extension,
        type: FaceDistortionType,
    ): Int {
        val limitStrength = getViewModel()?.getStickerLimit(
            stickerId = stickerId,
            stickerDistortionType = extension.distortionType,
        )

        return if (extension.distortionType == FaceDistortionType.STICKER_DISTORTION) {
            posentOverride["${stickerId}_$type"] ?:
            limitStrength ?:
            extension.distortionStrength
        } else {
            posentOverride[type.name] ?:
            limitStrength ?:
            type.getDefaultPercent(forSticker = true)
        }
    }

    /**
     * Low-memory mode wins and gives 0. A non-adjustable sticker gets full strength, 1. An
     * adjustable one converts its percent to a fraction, so 60 becomes 0.6f.
     */
    override fun getDistortionStrength(sticker: EngineSticker, lowMemoryMode: Boolean): Float {
        return if (lowMemoryMode) {
            0f
        } else if (sticker.extension.adjustableDistortion) {
            // The extension's own distortionType is passed as type, so the override key and the
            // branch test use the same value.
            getDistortionStrength(
                stickerId = sticker.stickerId,
                extension = sticker.extension,
                type = sticker.extension.distortionType
            ) / 100.0f
        } else {
            1f
        }
    }

    companion object
}
