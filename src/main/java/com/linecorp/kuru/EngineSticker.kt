/*
 * Base for a sticker as the render engine sees it: it resolves resource file paths, builds shader
 * blend defines and loads an optional LUT bitmap. Each helper reads from the abstract downloaded
 * data, so subclasses supply that along with download type, config and face queries.
 * getResourcePath also serves buildLutBitmap for LUT files that are not assets.
 */
package com.linecorp.kuru

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.kale.android.camera.shooting.sticker.BlendType
import com.linecorp.kale.android.camera.shooting.sticker.DownloadType
import com.linecorp.kale.android.camera.shooting.sticker.Extension
import com.linecorp.kale.android.camera.shooting.sticker.SceneConfig
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import com.linecorp.kale.android.config.KaleConfig
import com.linecorp.kale.android.config.KaleLogging
import com.linecorp.sodacam.android.filter.engine.oasis.utils.LutLoader as LutUtil
import com.linecorp.kuru.utils.AssetHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.EnumSet
import java.util.Locale
import unnamed.ResourceDirGetter as DrawTypeFilter
import unnamed.MimeUtils
import unnamed.SamplePaths
import com.linecorp.sodacam.android.utils.FileUtils.closeQuietly
import unnamed.ToolIgnore

abstract class EngineSticker {
    /**
     * Backing value for hasAlways(), open to subclasses.
     */
    @JvmField protected var hasAlways: Boolean = false
    open fun hasAlways() = hasAlways

    open fun hasLensStickerDistortion(): Boolean {
        return false
    }

    abstract val minFps: Long
    abstract val downloaded: EngineDownloadedSticker
    abstract fun hasTouch(): Boolean
    @JvmField var debugFace = false
    open fun hasLut() = downloaded.hasLut()
    open val stickerDirPath: String
        get() = SamplePaths.stickerDir

    @ToolIgnore @JvmField var customPath = ""

    /**
     * A null name gives an empty string. Local stickers resolve against the resource directory,
     * others against stickerDirPath.
     */
    open fun getResourcePath(requestName: String?): String {
        return if (requestName == null) {
            ""
        } else if (downloadType.isLocal) {
            StringBuilder().run {
                // Asset names are kept as given. Other local names get SamplePaths.resourceDir,
                // then the downloaded resourcePath and a slash: resourcePath "fx" with "a.png"
                // gives resourceDir + "fx/a.png".
                if(!AssetHelper.isAsset(requestName)) {
                    append(SamplePaths.resourceDir)
                    if (!MimeUtils.isEmpty(downloaded.resourcePath)) {
                        append(downloaded.resourcePath)
                        append('/')
                    }
                }
                append(requestName)
            }.toString()
        } else {
            // NOTE .tex 가 있으면 .tex 를, 없으면 .png 를 불러온다.
            var request = requestName
            // For "img/a.png" this checks stickerDirPath/img/a.tex on disk and uses it if it
            // exists; otherwise the .png name stays.
            if (request.endsWith(".png")) {
                val newPath: String = request.substring(0, request.length - ".png".length) + ".tex"
                if (File(String.format(Locale.US,"%s/%s", stickerDirPath, newPath)).exists()) {
                    request = newPath
                }
            }

            String.format(Locale.US, "%s/%s", stickerDirPath, request)
        }
    }

    /**
     * Builds shader defines from the items whose drawType matches filter. The result is an empty
     * string, not null, when no item adds a define.
     */
    open fun buildBlend(filter: DrawTypeFilter): String? {
        return StringBuilder().let { builder ->
            EnumSet.noneOf(BlendType::class.java).let { blendTypes ->
                for(item in downloaded.items) {
                    if (filter.matches(item.drawType) as Boolean) {
                        val type = item.blendType
                        // Each distinct non-NORMAL blend type adds one "#define DEF_" line named
                        // from its blendType; trimIndent leaves the line ending in a newline, and
                        // the EnumSet skips repeats.
                        if (type != BlendType.NORMAL && !blendTypes.contains(type)) {
                            builder.append(
                                """
    #define DEF_${item.blendType}
    
    """.trimIndent()
                            )
                            blendTypes.add(item.blendType)
                        }
                    }
                }
            }
            builder
        }.toString()
    }

    /**
     * Returns null when the sticker has no LUT, when reading throws IOException (which is logged),
     * or when BitmapFactory cannot decode the bytes.
     */
    open fun buildLutBitmap(): Bitmap? {
        return if (!hasLut()) {
            null
        } else {
            var inputStream: InputStream? = null
            try {
                // Asset names open from the app's assets; any other name is opened as a file
                // through getResourcePath.
                inputStream = if (AssetHelper.isAsset(downloaded.filterResourceName)) {
                    KaleConfig.INSTANCE.context.assets.open(AssetHelper.getAssetPath(downloaded.filterResourceName))
                } else {
                    FileInputStream(File(getResourcePath(downloaded.filterResourceName)))
                }

                LutUtil.getLutByteArray(inputStream).run {
                    BitmapFactory.decodeByteArray(this, 0, this.size)
                }
            } catch (e: IOException) {
                KaleLogging.K_LOG.error(e)
                null
            } finally {
                // Runs on every path, including after a caught IOException, so the stream is
                // closed whether or not decoding succeeded.
                closeQuietly(inputStream)
            }
        }
    }

    abstract fun getResourcePath(item: StickerItem, name: String?): String?

    abstract fun isNull(): Boolean
    abstract fun hasFace(): Boolean
    abstract fun hasRenderPosition(): Boolean
    abstract fun getEffectiveFaceIdx(index: Int): Int
    abstract fun getEffectMaxDuration(type: TriggerType): Long
    abstract val kuruConfig: KuruEngineWrapper.KuruConfig

    abstract val modifiedDate: Long
    abstract val stickerId: Long
    abstract val downloadType: DownloadType
    @JvmField var hasKuru = false
    abstract val sceneConfig: SceneConfig
    abstract val downloadedResourcePath: String
    abstract val extension: Extension
    abstract val maxFrameCount: Int

    companion object {
        const val zeroZ = 2.5f
        const val near = 1f
        const val far = 30f
    }

    @JvmField var simpleRender = false
}
