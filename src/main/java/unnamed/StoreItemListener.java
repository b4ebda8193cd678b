/*
 * Callback invoked with a selected StoreItem.
 */
package unnamed;

import com.linecorp.sodacam.android.home.model.StoreItem;

public interface StoreItemListener {

    void onItemSelected(StoreItem storeItem);
}
