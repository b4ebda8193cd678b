package unnamed

import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.scp.sample.ScpSampleDataHelper
import io.reactivex.Single
import java.io.File

/**
 * The sample before/after images of an SCP asset, from the "sample" folder of its downloaded
 * files (ScpSampleDataHelper).
 */
object BeforeAfterLoader {

    /** The paths of the sample pair; cacheKey keeps Glide's cache apart per sample. */
    class Sample(val beforeImage: String, val afterImage: String, val cacheKey: Int)

    /** Throws when the asset directory holds no before/after pair. */
    fun loadSample(sample: Int, assetDir: File): Sample =
        ScpSampleDataHelper.findSampleData(sample, assetDir).let { Sample(it.beforePath, it.afterPath, it.id) }

    /** Both bitmaps, loaded through Glide when subscribed (off the main thread). */
    fun loadImages(glide: RequestManager, beforeImage: String, afterImage: String, cacheKey: Int): Single<ScpSampleBitmaps> =
        ScpSampleDataHelper.getSampleDataBitmap(glide, cacheKey, beforeImage, afterImage)
}
