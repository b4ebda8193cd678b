package unnamed;

import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Column values of style_status_: both statuses as their integer codes, and the missing asset ids
 * as one JSON array text (an empty text reads as no ids).
 */
public final class StyleStatusConverters {
    public int fromStatus(ReadyStatus status) {
        return status.getValue();
    }

    public ReadyStatus toStatus(int value) {
        return ReadyStatus.Companion.fromValue(value);
    }

    public int fromNewmarkStatus(NewMarkStatus status) {
        return status.getValue();
    }

    public NewMarkStatus toNewmarkStatus(int value) {
        return NewMarkStatus.Companion.fromValue(value);
    }

    public String fromAssetIds(List<String> assetIds) {
        return new JSONArray(assetIds).toString();
    }

    public List<String> toAssetIds(String value) {
        List<String> assetIds = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return assetIds;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                assetIds.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assetIds;
    }
}
