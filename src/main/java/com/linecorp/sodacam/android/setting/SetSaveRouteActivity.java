/*
 * Lets the user pick a save location from a list. onCreate inflates the layout, then
 * setupRecyclerView creates the adapter, the divider and the tap handling, and loadRouteItems
 * fills the adapter. This order matters because loadRouteItems uses the adapter that
 * setupRecyclerView creates. A single tap on a row writes the chosen SaveRouteType to
 * SaveRouteSettings, sets the activity result and rebinds every row so the check mark moves. The
 * routes listed depend on the build flavor, the device manufacturer and whether an SD card is
 * available.
 */
package com.linecorp.sodacam.android.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.BaseActivity;
import com.linecorp.sodacam.android.infra.flavor.Flavors;
import com.fendezo.soda.android.R;
import com.fendezo.workbag.device.ManufacturerIdentifier;

import unnamed.ServiceType;
import unnamed.SaveRouteSettings;

public class SetSaveRouteActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SetSaveRouteAdapter adapter;
    /**
     * Created in setupRecyclerView and fed every touch event the list intercepts.
     */
    GestureDetector gestureDetector;

    private void setupRecyclerView() {
        adapter = new SetSaveRouteAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration());

        // Captured once, so each tap is compared with the route that was active when the screen
        // opened, not with the previous tap.
        final SaveRouteType currentType = SaveRouteSettings.getCurrentRouteType();

        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int itemPosition = recyclerView.getChildAdapterPosition(childView);
                // Taps that fall outside any bound row are consumed without changing the route.
                if (itemPosition == RecyclerView.NO_POSITION) return true;

                final SaveRouteType selectedRouteType = adapter.getItem(itemPosition);

                // getItem returns null for positions past the end of the list.
                if (selectedRouteType == null) return true;

                SaveRouteSettings.setCurrentRouteType(selectedRouteType);

                // Example: opened on DCIM_CAMERA, tapping DCIM_SODA gives RESULT_OK; tapping
                // DCIM_CAMERA again afterwards gives RESULT_CANCELED.
                if (currentType != selectedRouteType) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }

                // Full rebind, so each row reads the saved route again and updates its check
                // state.
                adapter.notifyDataSetChanged();

                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returns true for a completed single tap, which takes that event away from the
                // children; other events pass through.
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Adapter positions follow this insertion order. For example, a non-CHINA build with an SD
     * card gets DCIM_CAMERA, DCIM_SODA and SD_SODA at positions 0 to 2.
     */
    private void loadRouteItems() {
        if (Flavors.CHINA == ServiceType.flavor) {
            adapter.addItem(SaveRouteType.DCIM_CAMERA);
            adapter.addItem(SaveRouteType.DCIM_TIANYAN);
            if (SaveRouteSettings.isSangjiSupported()) {
                adapter.addItem(SaveRouteType.SANGJI);
            }
            if (ManufacturerIdentifier.Meizu.match()) {
                adapter.addItem(SaveRouteType.MEIZU_DCIM);
            }
        } else {
            adapter.addItem(SaveRouteType.DCIM_CAMERA);
            adapter.addItem(SaveRouteType.DCIM_SODA);
        }
        if (SaveRouteSettings.isSdCardAvailable()) {
            adapter.addItem(SaveRouteType.SD_SODA);
        }
        adapter.notifyDataSetChanged();
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SetSaveRouteActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_save_route_activity_layout);

        findViewById(R.id.close_imageview).setOnClickListener(w -> onCloseClicked(w));

        recyclerView = findViewById(R.id.save_route_recyclerview);
        setupRecyclerView();
        loadRouteItems();
    }

    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint dividerPaint;
        /**
         * Computed once when the class loads, from a dimension resource of the application
         * context.
         */
        private static final int dividerHeight = (int) SodaApplication.getContext().getResources().getDimension(R.dimen.dp_0_5);

        public DividerDecoration() {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.line_e9e9e9));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Paints over the bottom dividerHeight pixels of each visible child, inside its
                // bounds, so no extra item offset is needed.
                c.drawRect(child.getLeft(), child.getBottom() - dividerHeight, child.getRight(), child.getBottom(), dividerPaint);
            }
        }
    }
}
