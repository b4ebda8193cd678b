/*
 * Abstract ad base class that requests no ad size and accepts any ad size as valid.
 */
package unnamed

import android.content.Context
import com.vungle.ads.internal.AdInternal

abstract class AdLoader(context: Context): AdInternal(context)  {
    override fun getAdSizeForAdRequest(): AdSize2? {
        return null
    }

    override fun isValidAdSize(adSize: AdSize2?): Boolean {
        return true;
    }
}
