/*
 * Holds an ordered list of SaveRouteType values and binds each one to a row with an icon, a folder
 * type name, a location path and a check mark. Items are added through addItem, and callers must
 * call notifyDataSetChanged themselves afterwards. The check mark reads the saved route from
 * SettingPreference at bind time, so rebinding after a route change moves it.
 */
package com.linecorp.sodacam.android.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.SaveRouteSettings;

public class SetSaveRouteAdapter extends RecyclerView.Adapter<SetSaveRouteAdapter.RouteViewHolder> {
    private final List<SaveRouteType> items = new ArrayList<>();


    /**
     * Duplicates are allowed, and adding does not notify the adapter.
     */
    public void addItem(SaveRouteType route) {
        items.add(route);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Positions at or past the end give null instead of throwing; a negative position still
     * reaches List.get.
     */
    public SaveRouteType getItem(int position) {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RouteViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    static class RouteViewHolder extends RecyclerView.ViewHolder {
        private ImageView firstImageView;
        private TextView folderNameView;
        private TextView locationPathView;
        private ImageView checkStateView;

        RouteViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.save_route_item_layout, parent, false));

            firstImageView = itemView.findViewById(R.id.first_image);
            folderNameView = itemView.findViewById(R.id.folder_name);
            locationPathView = itemView.findViewById(R.id.location_path);
            checkStateView = itemView.findViewById(R.id.check_state);
            // The check view is always shown; bind only toggles its selected state.
            checkStateView.setVisibility(View.VISIBLE);
        }


        public void bind(SaveRouteType saveRouteType) {
            // Only the SD card route gets the SD card icon; every other route uses the folder
            // icon.
            if (saveRouteType == SaveRouteType.SD_SODA) {
                firstImageView.setImageResource(R.drawable.setting_icon_sdcard);
            } else {
                firstImageView.setImageResource(R.drawable.file_folder);
            }
            folderNameView.setText(saveRouteType.getFolderTypeNameId());
            checkStateView.setSelected(SettingPreference.getInstance().getSaveRoute() == saveRouteType);
            locationPathView.setText(SaveRouteSettings.getLocationPath(saveRouteType));
        }

    }


}
