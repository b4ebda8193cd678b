/*
 * RecyclerView adapter for the save-route picker. The screen fills it with addItem, and each row
 * is inflated by SaveRouteViewHolder and bound to one SaveRoute. A row shows an SD-card icon only
 * for SD_SODA, along with the route's description and its path from SaveRoutePaths. Its check mark
 * is selected when the route matches the one stored in SettingPreference, so notifyDataSetChanged
 * after that preference changes moves the mark.
 */
package com.linecorp.sodacam.android.setting;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;

public class SaveRouteAdapter extends RecyclerView.Adapter {
    /**
     * Kept in insertion order; duplicates are allowed and would appear as separate rows.
     */
    private final List<SaveRoute> items = new ArrayList<SaveRoute>();

    public void addItem(final SaveRoute item) {
        this.items.add(item);
    }

    public SaveRoute getItem(final int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // reaches ArrayList.get and throws IndexOutOfBoundsException.
        if (position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SaveRouteViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SaveRouteViewHolder saveRouteViewHolder = (SaveRouteViewHolder) holder;
        saveRouteViewHolder.bind(this.items.get(position));
    }

    static class SaveRouteViewHolder extends RecyclerView.ViewHolder {
        private ImageView firstImage;
        private TextView folderName;
        private TextView locationPath;
        private ImageView checkState;

        SaveRouteViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.save_route_item_layout,
                    parent, false));
            this.firstImage = this.itemView.findViewById(R.id.first_image);
            this.folderName = this.itemView.findViewById(R.id.folder_name);
            this.locationPath = this.itemView.findViewById(R.id.location_path);
            this.checkState = this.itemView.findViewById(R.id.check_state);

            // The check view is always visible; its selected state, not its visibility, marks the
            // chosen route.
            this.checkState.setVisibility(View.VISIBLE);
        }

        public void bind(SaveRoute saveRoute) {
            if (saveRoute == SaveRoute.SD_SODA) {
                this.firstImage.setImageResource(R.drawable.setting_icon_sdcard);
            } else {
                this.firstImage.setImageResource(R.drawable.file_folder);
            }
            this.folderName.setText(saveRoute.getDescResId());
            // The stored code goes through SaveRoute.find, so an unknown stored code leaves the
            // DCIM_CAMERA row selected.
            boolean selected = SaveRoute.find(SettingPreference.getInstance().getSaveRoute().getCode()) == saveRoute;
            this.checkState.setSelected(selected);
            this.locationPath.setText(SaveRoutePaths.getRoutePath(saveRoute));
        }
    }
}
