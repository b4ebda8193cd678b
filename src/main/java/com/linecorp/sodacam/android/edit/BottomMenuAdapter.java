/*
 * Feeds the edit screen's bottom menu RecyclerView with the edit modes that EditModeVisibility
 * allows for the current flags, device level and tone-up settings. The adapter keeps the visible
 * modes in items and an enabled flag per mode in enabledStates. onBindViewHolder passes both to
 * EditMenuViewHolder, which reports clicks back through the shared BottomMenuListener. setChecked
 * changes one flag and setGanSkinEnabled rebuilds the whole list; each is followed by a full
 * refresh.
 */
package com.linecorp.sodacam.android.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BottomMenuListener;
import unnamed.DeviceTier;
import unnamed.EditModeVisibility;
import unnamed.ToneUpConfigManager;

public class BottomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum ItemType {
        MENU
    }

    private final BottomMenuListener listener;
    private final List<EditModeType> items = new ArrayList<>();
    /**
     * Holds an enabled flag per mode. Entries for modes that are no longer visible stay in the map
     * after a rebuild, but nothing reads them.
     */
    private final HashMap<EditModeType, Boolean> enabledStates = new HashMap<>();

    private boolean premiumEnabled;
    private boolean ganSkinEnabled;

    public BottomMenuAdapter(BottomMenuListener listener, boolean premiumEnabled, boolean ganSkinEnabled) {
        this.listener = listener;
        this.premiumEnabled = premiumEnabled;
        this.ganSkinEnabled = ganSkinEnabled;

        items.clear();
        items.addAll(buildItems());
    }

    /**
     * Each call puts true again for every visible mode. A rebuild through setGanSkinEnabled
     * therefore turns back on any visible mode that setChecked had disabled.
     */
    private List<EditModeType> buildItems() {
        Map<EditModeType, Boolean> toneUpMap = new HashMap<>();
        toneUpMap.put(EditModeType.ENHANCE, ToneUpConfigManager.INSTANCE.isEnhanceEnabled());
        toneUpMap.put(EditModeType.GAN_SKIN, ToneUpConfigManager.INSTANCE.isHdSkinEnabled());

        List<EditModeType> visibleModes = EditModeVisibility.getVisibleEditModes(
                ganSkinEnabled,
                premiumEnabled,
                DeviceTier.getDeviceLevel(),
                toneUpMap
        );

        for (EditModeType mode : visibleModes) {
            enabledStates.put(mode, true);
        }

        return visibleModes;
    }

    public EditModeType getItem(int position) {
        return items.get(position);
    }

    /**
     * Accepts any mode, even one not in items. notifyDataSetChanged rebinds every row rather than
     * only the changed one.
     */
    public void setChecked(EditModeType editMode, boolean enable) {
        enabledStates.put(editMode, enable);
        notifyDataSetChanged();
    }

    public void setGanSkinEnabled(boolean enabled) {
        this.ganSkinEnabled = enabled;
        items.clear();
        items.addAll(buildItems());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.MENU.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EditModeType item = items.get(position);
        // Every mode in items gets an entry in buildItems, and setChecked stores only non-null
        // values, so this guard passes for every listed item.
        if (enabledStates.containsKey(item)) {
            Boolean bool = enabledStates.get(item);
            if (bool != null) {
                ((EditMenuViewHolder) holder).bind(item, bool, position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself. parent is still
        // passed so that the layout's size parameters apply.
        View view = inflater.inflate(R.layout.bottom_edit_menu_item, parent, false);
        return new EditMenuViewHolder(view, listener);
    }
}
