/*
 * Screen for managing filters that wraps a FilterManagementFragment in main_layout. The fragment
 * is given a listener whose onFinish closes the activity, and the screen name passed to
 * startActivity. finish is overridden so that closing always plays a fade-in and exit-to-bottom
 * animation.
 */
package com.linecorp.sodacam.android.filter.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.sodacam.android.filter.db.FilterFavoriteDBManager;
import com.linecorp.sodacam.android.filter.fragment.FilterManagementFragment;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.fendezo.soda.android.R;

import java.util.List;

import com.linecorp.sodacam.android.infra.BaseActivity;
import com.linecorp.sodacam.android.style.model.VipType;
import unnamed.FilterItemInfo;

public class FilterManagementActivity extends BaseActivity {

    /**
     * Static value shared by every instance; it holds the last value passed to startActivity and
     * defaults to "camera".
     */
    private static String ndsScreenString = "camera";

    private FilterManagementFragment filterManagementFragment;
    private FilterManagementFragment.FilterManagementFragmentListener filterManagementFragmentListener =
            new FilterManagementFragment.FilterManagementFragmentListener()
    {
        @Override
        public void onFinish() {
            FilterManagementActivity.this.finish();
        }
    };

    /**
     * The screen name goes into the static field rather than into the Intent, so onCreate reads
     * whatever value the field holds at that time.
     */
    public static void startActivity(Context context, String ndsScreenString) {
        Intent intent = new Intent(context, FilterManagementActivity.class);
        context.startActivity(intent);

        FilterManagementActivity.ndsScreenString = ndsScreenString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_management_activity);
        filterManagementFragment = new FilterManagementFragment();
        // The listener is attached before the transaction so that the fragment can close the
        // activity as soon as it is shown.
        filterManagementFragment.setFilterManagementFragmentListener(this.filterManagementFragmentListener);
        filterManagementFragment.setNDSScreen(ndsScreenString);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_layout, filterManagementFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds "favorites:" followed by the icon names of the favorite filters, in the order the
     * database returns them. Each stored id is matched against every filter in
     * LutFilterModelManager. A comma is added after a matched entry unless its id is the last in
     * the favorites list. Example: ids [3, 7] that both match give "favorites:", then the name for
     * 3, a comma, then the name for 7.
     */
    private String sendFinishNClick() {
        String favorites = "favorites:";
        List<Integer> favoritesFilters = FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().getAllData();
        for (int i = 0; i < favoritesFilters.size(); i++) {
            int id = favoritesFilters.get(i);
            for (LutFilterModel lutFilter : LutFilterModelManager.INSTANCE.getFilters()) {
                if (lutFilter.getId() == id) {
                    favorites += new FilterItemInfo(lutFilter, false, VipType.SHUTTER_OFF).getIconName();
                    if (i != favoritesFilters.size() - 1) {
                        favorites += ",";
                    }
                }
            }
        }
        return favorites;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this exit animation replaces the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom);
    }

}
