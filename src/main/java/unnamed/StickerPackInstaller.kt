/*
 * Downloads a sticker zip into a private work directory, then extracts it and moves that directory
 * onto the sticker's target directory, reporting each phase to a listener and to the asset
 * container. Either install() (blocking) or downloadSingle() must run first, because both create
 * the work directory and temp zip path that extraction and commit dereference with !!.
 * installAsync() then extracts, renames the work directory onto the target, populates the asset
 * and records the ready status. On a failure caught in these three methods, the work directory is
 * deleted and the status is set to FAILED_OR_UPDATED.
 */
package unnamed

import android.util.Log
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import java.io.File
import java.util.Random
import io.reactivex.Single as m8a
import io.reactivex.Completable as p52

class StickerPackInstaller(
    private val params: StickerAssetParams,
    private val zipDownloader: ZipDownloader3,
    private val zipExtractor: ZipArchiver = ZipArchiver(),
    private val sticker: ScpAssetModel,
    private val status: AssetStatus,
    private val processCallback: ScpAssetListener,
    private val populater: ScpAssetPopulator,
    private val assetContainer: StickerAssetContainer = AppContainer.getInstance().getAssetContainer()
) : BaseTask() {

    private var workDir: File? = null
    private var tempZip: File? = null

    /**
     * Only progress is forwarded, as a percent into the shared status. Errors reported through
     * this listener are ignored.
     */
    private val downloadListener = object : ZipDownloader3.ProgressListener {
        override fun onProgress(percent: Int, bytesDownloaded: Long, totalBytes: Long) {
            status.setProgress(percent)
        }

        override fun onError(error: Throwable) {
            // no op
        }
    }

    /**
     * Deletes any existing target directory, then makes a sibling named after the target plus "."
     * and a random number, holding temp.zip. A partial download therefore never lands in the
     * target path itself.
     */
    private fun createWorkDir() {
        val targetDir = params.targetDir
        FileUtil.deleteDirectory(targetDir)

        val index = Random().nextInt()

        workDir = File(targetDir.absolutePath + "." + Math.abs(index)).also { workDir ->
            tempZip = File(workDir, "temp.zip")
            workDir.mkdirs()
        }
    }

    private fun downloadZip() {
        zipDownloader.download(params.url, tempZip!!, downloadListener)
    }

    private fun cleanupAfterFailure() {
        FileUtil.deleteDirectory(workDir)
        assetContainer.updateStatus(status, StickerReadyStatus.FAILED_OR_UPDATED)
    }

    private fun onStart() {
    }

    /**
     * Extracts the downloaded zip into the work dir
     */
    private fun extractZip() {
        advanceProgress()
        try {
            val password = params.password
            // An empty password selects plain extraction. Both paths pass advanceProgress as the
            // extractor's callback.
            if (password.isNotEmpty()) {
                zipExtractor.extractWithPassword(password, workDir!!, tempZip!!, Runnable { advanceProgress() })
            } else {
                zipExtractor.extractToDir(workDir!!, tempZip!!, ZipArchiver.Callback { advanceProgress() })
            }
            FileUtil.createNoMediaFile(workDir)
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrown after printing so that installAsync still runs its failure cleanup and
            // onFail.
            throw e
        }

    }

    private fun commitWorkDir() {
        val dir = params.targetDir
        // Clears the target before the work directory is moved onto it. A false rename becomes an
        // exception so installAsync's cleanup runs, and populate and texture renaming then work on
        // the committed path.
        DirectoryUtils.clearDirectory(dir)

        if (!workDir!!.renameTo(dir)) {
            throw RuntimeException("commit failed")
        }
        populater.populate(sticker, params.populateInfo)
        FileUtil.renameTextureFilesRecursively(dir)
    }

    /**
     * Blocking download phase. Returns true after onDownloaded, or false after cleanup and
     * onDownloadFail. Exceptions never escape, including ones from createWorkDir.
     */
    fun install(): Boolean {
        try {
            createWorkDir()
            processCallback.onStart(sticker)
            onStart()
            downloadZip()
            processCallback.onDownloaded(sticker)
            return true
        } catch (e: Exception) {
            Log.w("SCP", e.message, e)
            cleanupAfterFailure()
            processCallback.onDownloadFail(sticker, e)
        }

        return false
    }

    /**
     * Non-blocking form of install's first phase. It prepares the work directory eagerly at call
     * time and then returns the download Single; onDownloaded is not called here.
     */
    fun downloadSingle(): m8a<*> {
        createWorkDir()
        processCallback.onStart(sticker)
        onStart()
        return zipDownloader.downloadAsSingle(
            url = params.url,
            targetFile = tempZip!!
        ).o { e ->
            cleanupAfterFailure()
            processCallback.onDownloadFail(sticker, e)
        }
    }

    /**
     * Runs on subscription. The given readyStatus is stored only after the commit succeeds, and
     * the exception is rethrown so the Completable ends with an error after cleanup and onFail.
     */
    fun installAsync(readyStatus: StickerReadyStatus) = p52.fromAction {
        try {
            processCallback.onInstallStart(sticker)
            extractZip()
            commitWorkDir()
            assetContainer.updateStatus(status, readyStatus)

            processCallback.onComplete(sticker)
        } catch (e: Exception) {
            Log.w("SCP", e.message, e)
            cleanupAfterFailure()
            processCallback.onFail(sticker, e)
            throw e
        }
    }

}
