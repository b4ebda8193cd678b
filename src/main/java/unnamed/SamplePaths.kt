/*
 * Holds fixed sample asset URIs and lazily built filesystem directory paths. The asset constants
 * are string concatenations fixed when the object initializes. The directory paths are computed on
 * first read, from two AppDirs roots and from external storage. Each uses PUBLICATION mode, so
 * concurrent first reads may each run the initializer, but only one result is kept.
 */
package unnamed

import android.os.Environment

/**
 * 앱이 사용하는 에셋/디렉토리 경로.
 */
object SamplePaths {
    const val ASSET_ROOT = "asset://sample/"

    /** 기본 스티커 PNG */
    @JvmField
    val DEFAULT_STICKER_PNG = ASSET_ROOT + "script_sticker/default_sticker.png"
    /** 기본 스킨 PNG */
    @JvmField
    val DEFAULT_SKIN_PNG = ASSET_ROOT + "default_skin.png"
    /** 기본 스킨 EX PNG */
    @JvmField
    val DEFAULT_SKIN_EX_PNG = ASSET_ROOT + "default_skin_ex.png"
    /** brown base asset 경로 */
    @JvmField
    val BROWN_ASSET = ASSET_ROOT + "brown"
    /** script_sticker 디렉토리 */
    @JvmField
    val SCRIPT_STICKER_DIR = ASSET_ROOT + "script_sticker"
    /** particle 디렉토리 */
    @JvmField
    val PARTICLE_DIR = ASSET_ROOT + "particle"
    /** snow_distortion 디렉토리 */
    @JvmField
    val SNOW_DISTORTION_DIR = ASSET_ROOT + "snow_distortion"
    /** faceFitter 모델 asset */
    @JvmField
    val FACE_FITTER_MODEL = ASSET_ROOT + "faceFitter/ModelFaceFitter.gpb"

    @JvmField
    val BOLD_FONT: Boolean = false

    private val secondaryRootDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { AppDirs.secondaryDir.absolutePath }
    val primaryRootDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { AppDirs.primaryDir.absolutePath }
    /**
     * fonts and sticker hang off the primary root, while models, library and temp hang off the
     * secondary root.
     */
    private val fontsDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "$primaryRootDir/fonts" }
    val modelsDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "$secondaryRootDir/models" }
    val libraryDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "$secondaryRootDir/library" }
    val stickerDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "$primaryRootDir/sticker" }
    val tempDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "$secondaryRootDir/temp" }

    val externalStorageDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { Environment.getExternalStorageDirectory().path }
    /**
     * The trailing slash lets json and resource append without a separator, giving
     * "<external>/kale_sticker/json/".
     */
    val kaleStickerDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "$externalStorageDir/kale_sticker/" }
    val jsonDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "${kaleStickerDir}json/" }
    val resourceDir: String by lazy(LazyThreadSafetyMode.PUBLICATION) { "${kaleStickerDir}resource/" }
}
