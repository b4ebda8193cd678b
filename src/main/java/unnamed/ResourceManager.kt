package unnamed

import android.util.Log

/**
 * Queues downloads of zipped resources (a studio template's files): each one is downloaded and
 * unpacked into its folder by ZipDownloader2, one after another on the network executor.
 */
object ResourceManager {
    private const val TAG = "ResourceManager"

    fun enqueue(serverFileUri: String, localFileUri: String, password: String, renameAssets: Boolean) {
        ThreadPools.NETWORK_EXECUTOR.execute {
            if (!ZipDownloader2.downloadAndUnzip(serverFileUri, localFileUri, password, renameAssets)) {
                Log.w(TAG, "download failed: $serverFileUri")
            }
        }
    }
}
