/*
 * Persists one list of share types per file type as JSON in a private preferences file. A single
 * instance, created when the class loads, holds the Gson converter and the preferences. Saving
 * serializes the list under a key built from the file type. Loading reads it back and never
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShareListStore {

    /**
     * Created when the class loads, so the application context must already be available on first
     * use of this class.
     */
    private static ShareListStore instance = new ShareListStore();
    private SharedPreferences preferences;
    private Gson gson;

    private ShareListStore() {
        this.gson  = new Gson();
        this.preferences = SodaApplication.getContext().getSharedPreferences("preference_share", Context.MODE_PRIVATE);
    }

    public static ShareListStore getInstance() {
        return instance;
    }

    public void saveShareList(@Nullable List<ShareType> shareList, ShareFileType fileType) {

        String listStringData = gson.toJson(shareList);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is the prefix plus the lowercased file type, e.g. a type printing as IMAGE uses
        // preference_share_list_image; apply() writes to disk asynchronously.
        editor.putString("preference_share_list_" + fileType.toString().toLowerCase(), listStringData);
        editor.apply();

    }

    @NonNull
    public List<ShareType> loadShareList(ShareFileType fileType) {

        String listStringData = preferences.getString("preference_share_list_" + fileType.toString().toLowerCase(), null);

        // Missing or empty data yields a fresh empty list.
        if (StringUtils2.isEmpty(listStringData)) {
            return new ArrayList<>();
        } else {
            // The token supplies the full generic list type, so Gson can build ShareType elements,
            // which a raw List class could not describe.
            Type type = new ShareTypeListToken(this).getType();
            List<ShareType> shareList = gson.fromJson(listStringData, type);
            // Gson returns null for stored JSON null, e.g. after saving a null list; that case
            // also maps to an empty list.
            return shareList != null ? shareList : new ArrayList<>();
        }
    }
}
