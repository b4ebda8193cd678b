package unnamed

import com.linecorp.sodacam.android.SodaApplication
import java.io.File

/**
 * Where the style page keeps the images a style's script asks it to save ("Async.SaveImage"): one
 * folder per style under the app's cache (guess: the cache, as the files only go back to the
 * script by path).
 */
object SaveImageFileProvider {
    /** The file named [fileName] in the style's folder; the folder is created when missing. */
    fun getFile(styleId: Long, fileName: String): File {
        val dir = File(SodaApplication.getContext().cacheDir, "style_save_image/$styleId")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, fileName)
    }
}
