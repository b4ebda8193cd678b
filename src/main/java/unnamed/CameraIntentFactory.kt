package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/**
 * The intent that opens the app's own camera to take one picture for a caller (a web page's
 * "take a picture"): the IMAGE_CAPTURE action that CameraActivity answers, kept inside the app.
 */
object CameraIntentFactory {
    @JvmStatic
    fun create(context: Context, output: Uri?): Intent =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            setPackage(context.packageName)
            if (output != null) {
                putExtra(MediaStore.EXTRA_OUTPUT, output)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
}
