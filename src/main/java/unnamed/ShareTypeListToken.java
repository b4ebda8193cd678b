/*
 * Gson TypeToken subclass that captures the generic type List<ShareType>, so Gson keeps the
 * element type when reading or writing the list; the store argument is ignored.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.linecorp.sodacam.android.share.type.ShareType;

import java.util.List;

class ShareTypeListToken extends TypeToken<List<ShareType>> {

    ShareTypeListToken(ShareListStore store) {
    }
}
