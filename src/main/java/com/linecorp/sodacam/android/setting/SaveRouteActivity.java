/*
 * Shows the current save location, its folder type name and a folder icon, and opens
 * SetSaveRouteActivity so the user can change it. refreshSaveRoute reads SaveRouteSettings in
 * onCreate and again in every onResume, so a route picked on the other screen shows once the user
 * returns. The close button finishes the screen, and the confirm button logs an analytics event
 * before opening the picker.
 */
package com.linecorp.sodacam.android.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.linecorp.sodacam.android.infra.BaseActivity;
import com.fendezo.soda.android.R;

import unnamed.AnalyticsLogger;
import unnamed.SaveRouteSettings;

public class SaveRouteActivity extends BaseActivity {

    /** Opens this screen. */
    public static void start(android.content.Context context) {
        // Accepts any Context, while launch takes an Activity.
        context.startActivity(new android.content.Intent(context, SaveRouteActivity.class));
    }

    private TextView confirmButton;
    private View closeButton;
    private TextView locationPathView;
    private ImageView firstImageView;
    private TextView folderNameView;

    private void onCloseClicked(View view) {
        finish();
    }

    private void onConfirmClicked(View view) {
        AnalyticsLogger.logEvent("setting", "camera", "storageRouteChange");
        SetSaveRouteActivity.launch(this);
    }

    /**
     * Uses the views found in onCreate, so it must not run before setContentView and the
     * findViewById calls.
     */
    private void refreshSaveRoute() {
        locationPathView.setText(SaveRouteSettings.getCurrentLocationPath());
        folderNameView.setText(SaveRouteSettings.getCurrentRouteType().getFolderTypeNameId());
        firstImageView.setImageResource(R.drawable.file_folder);
        SaveRouteSettings.setCurrentRouteType(SaveRouteSettings.getDefaultRoute());
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SaveRouteActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_route_activity_layout);

        locationPathView = findViewById(R.id.location_path);
        closeButton = findViewById(R.id.close_imageview);
        firstImageView = findViewById(R.id.first_image);
        folderNameView = findViewById(R.id.folder_name);
        closeButton.setOnClickListener(v -> onCloseClicked(v));


        confirmButton = findViewById(R.id.confirm_textview);
        confirmButton.setOnClickListener(w -> onConfirmClicked(w));
        refreshSaveRoute();


    }



    @Override
    public void onResume() {
        super.onResume();
        refreshSaveRoute();
    }



}
