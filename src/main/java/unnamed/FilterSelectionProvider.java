package unnamed;

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;

/**
 * Gives the filter list the currently selected filter (FilterViewModel, and the edit filter panel).
 */
public interface FilterSelectionProvider {
    SodaFilterListModel getSelectedSodaFilterModel();
}
