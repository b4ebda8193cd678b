/*
 * Keeps, for each share file type, an ordered list of share targets in shared preferences as Moshi
 * JSON, and moves a used target to the front of every list that holds it. One eager instance is
 * created when the class loads, so the application context must already be available then. All
 * reads and writes go through loadList and saveList, with one preference key per file type.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.StringUtils2;
import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.ArrayList;
import java.util.List;

public class ShareHistoryStore {
    private static final String PREF_NAME = "preference_share";
    private static final String PREF_SHARE_ORDER = "preference_share_list";

    private static ShareHistoryStore instance = new ShareHistoryStore();
    private SharedPreferences preferences;
    private JsonAdapter<List<ShareType>> adapter;

    private ShareHistoryStore() {
        adapter = new Moshi.Builder()
                .build()
                .adapter(Types.newParameterizedType(List.class, ShareType.class));
        preferences = SodaApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static ShareHistoryStore getInstance() {
        return instance;
    }

    /** Records a share to this target: it moves to the front of the share list (moveToFront). */
    public void addHistory(ShareType shareType) {
        moveToFront(shareType);
    }

    /**
     * Same effect as addHistory.
     */
    public void record(ShareType shareType) {
        addHistory(shareType);
    }

    /**
     * Checks every file type's list; a target missing from a list is not inserted there, and lists
     * without it are neither changed nor saved. Only its first occurrence moves, so [A, B, C] with
     * C becomes [C, A, B] and duplicates stay.
     */
    public void moveToFront(ShareType shareType) {
        for (ShareFileType shareFileType : ShareFileType.values()) {
            List<ShareType> shareTypeList = loadList(shareFileType);

            if (shareTypeList.contains(shareType)) {
                shareTypeList.remove(shareType);
                shareTypeList.add(0, shareType);
                saveList(shareTypeList, shareFileType);
            }
        }
    }

    public List<ShareType> loadList(ShareFileType shareFileType) {
        // The key is the prefix, an underscore and the lowercased file type name, so a type whose
        // toString is PHOTO uses preference_share_list_photo.
        String key = PREF_SHARE_ORDER + '_' + shareFileType.toString().toLowerCase();
        String json = preferences.getString(key, null);

        List<ShareType> shareTypes = new ArrayList<>();
        // Missing, empty, unparseable or JSON null data all yield a new empty list; parse errors
        // are printed and swallowed.
        if (!StringUtils2.isEmpty(json)) {
            try {
                List<ShareType> parsed = adapter.fromJson(json);
                if (parsed != null) {
                    shareTypes = parsed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareTypes;
    }

    public void saveList(List<ShareType> shareTypes, ShareFileType shareFileType) {
        String json = adapter.toJson(shareTypes);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_SHARE_ORDER + '_' + shareFileType.toString().toLowerCase(), json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no failure is reported here.
        editor.apply();
    }
}
