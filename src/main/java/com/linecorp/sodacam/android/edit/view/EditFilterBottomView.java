/*
 * Bottom panel for choosing a filter or a makeup item in the editor, with two tabs that swap
 * between a horizontal filter list and a horizontal makeup list. The selected filter is held in
 * currentFilterModel, while the makeup selection is held by the makeup adapter. Taps,
 * next/previous calls, applyEditState and setEditState update these selections and redraw the
 * lists. Filter data comes from an EditFilterViewModel that reads the database, keeps power per
 * filter and downloads filters that are not ready. The view model observes through this view's own
 * LifecycleRegistry, and user actions are reported through OnFilterActionListener.
 */
package com.linecorp.sodacam.android.edit.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.sodacam.android.edit.EditState;
import com.linecorp.sodacam.android.filter.FilterPowerRepository;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.EditFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.animation.FilterListItemAnimator;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.makeup.MakeupListAdapter;
import com.linecorp.sodacam.android.makeup.MakeupViewModel;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.ResourceUtils;
import unnamed.DensityUtils;
import unnamed.MakeupPreferences;
import unnamed.ReadyStatus;
import unnamed.SodaUtils;

public class EditFilterBottomView extends FrameLayout implements LifecycleOwner, LifecycleObserver {
    private View rootView;
    private View cancel;
    private View confirmButton;
    View makeupTab;
    View favoriteShortcutView;
    TextView makeupTabText;
    TextView filterTabText;
    private RecyclerView makeupListView;
    MakeupListAdapter makeupAdapter;
    MakeupViewModel makeupViewModel;
    ImageView makeupNewBadge;
    RecyclerView filterListView;
    OnFilterActionListener listener;
    /**
     * The lifecycle this view reports as a LifecycleOwner; it only moves when onStateEvent
     * forwards events into it, and filterViewModel observes its data through it.
     */
    LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Flipped each time the filter that is already selected, and is not the original, is tapped
     * again; starts as true.
     */
    boolean filterEnabled = true;
    boolean makeupEnabled = true;
    FilterListAdapter filterAdapter;
    /**
     * Field initializers run after the FrameLayout super constructor and before each constructor
     * calls initView, so this view model and the models below are ready when initView sets up the
     * adapter.
     */
    FilterViewModel filterViewModel = new EditFilterViewModel();
    SodaFilterListModel currentFilterModel;
    /**
     * A single chained assignment starts both currentFilterModel and lastSelectedFilterModel at
     * the original filter.
     */
    SodaFilterListModel lastSelectedFilterModel = currentFilterModel = SodaFilterListModel.ORIGINAL_FILTER;

    public EditFilterBottomView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EditFilterBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditFilterBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditFilterBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the panel stays empty and all view and adapter fields stay null.
        if (inflater == null) {
            return;
        }

        rootView = inflater.inflate(R.layout.edit_filter_bottom_view_layout, this, false);
        addView(rootView);

        cancel = rootView.findViewById(R.id.cancel);
        confirmButton = rootView.findViewById(R.id.confirm);

        filterListView = rootView.findViewById(R.id.edit_filter_list_view);
        filterAdapter = new FilterListAdapter(
                filterViewModel,
                new FilterListModelProvider(this),
                new FilterListClickListener(this),
                DensityUtils.dpToPx(54.0f));
        filterListView.setAdapter(filterAdapter);
        filterListView.setItemAnimator(new FilterListItemAnimator());
        filterListView.setLayoutManager(
                new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // The power repository, owner, observer and listener are all set before readDbData starts
        // loading, and any data change redraws the whole filter list.
        filterViewModel.initPowerRepository(true);
        filterViewModel.setLifeCycleOwner(this);
        filterViewModel.observeData(this, data -> filterAdapter.notifyDataSetChanged());
        filterViewModel.setListener(new FilterDataListener(this));
        filterViewModel.readDbData();

        favoriteShortcutView = rootView.findViewById(R.id.filter_favorite_shortcut_view);
        // Jumps straight to the first item without smooth scrolling.
        favoriteShortcutView.setOnClickListener((View view) -> filterListView.scrollToPosition(0));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                favoriteShortcutView.findViewById(R.id.filter_favorite_shorcut_star).getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, a dimension of
        // 53.6 becomes 54.1 and is cast to 54.
        params.height = (int) (ResourceUtils.getDimension(R.dimen.filter_item_size) + 0.5f);

        makeupListView = rootView.findViewById(R.id.edit_makeup_list_view);
        makeupAdapter = new MakeupListAdapter(new MakeupSelectionListener(this), false);
        // The context must be a FragmentActivity or the cast throws. The view model comes from the
        // activity's scope, so it is the same instance that other code in that activity gets from
        // ViewModelProviders.
        makeupViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(MakeupViewModel.class);
        makeupAdapter.setItems(makeupViewModel.getRoundedMakeupItems());
        makeupListView.setAdapter(makeupAdapter);
        makeupListView.setLayoutManager(
                new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        makeupAdapter.notifyDataSetChanged();

        cancel.setOnClickListener(new CancelClickListener2(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        makeupTab = rootView.findViewById(R.id.make_up_tab);
        makeupTabText = rootView.findViewById(R.id.make_up_text);

        // makeupNewBadge and filterTabText are only assigned further down, which works because
        // this lambda runs on a click after initView has returned. The log event fires only when
        // switching over from the filter tab.
        makeupTab.setOnClickListener((View view) -> {
            MakeupPreferences.getInstance().setMakeupClick(true);
            makeupNewBadge.setVisibility(View.GONE);
            SodaUtils.setTextColorRes(R.color.filter_tab_non_selected, filterTabText);
            SodaUtils.setTextColorRes(R.color.filter_tab_selected, makeupTabText);

            if (!makeupTab.isSelected()) {
                AceLogger.logShortEvent("edit", "filter", "makeupTab");
            }

            makeupTab.setSelected(true);
            filterTabText.setSelected(false);

            makeupAdapter.notifyDataSetChanged();

            // INVISIBLE keeps the hidden list's layout space, so switching tabs does not shift the
            // panel.
            filterListView.setVisibility(View.INVISIBLE);
            makeupListView.setVisibility(View.VISIBLE);
            scrollMakeupToSelected();

            if (listener != null) {
                listener.onTabChanged();
            }
        });

        makeupNewBadge = rootView.findViewById(R.id.makeup_new);
        filterTabText = rootView.findViewById(R.id.filter_tab);
        filterTabText.setOnClickListener((View v) -> {
            SodaUtils.setTextColorRes(R.color.filter_tab_selected, filterTabText);
            SodaUtils.setTextColorRes(R.color.filter_tab_non_selected, makeupTabText);
            if (!filterTabText.isSelected()) {
                AceLogger.logShortEvent("edit", "filter", "filterTab");
            }

            makeupTab.setSelected(false);
            filterTabText.setSelected(true);

            filterAdapter.notifyDataSetChanged();

            filterListView.setVisibility(View.VISIBLE);
            makeupListView.setVisibility(View.INVISIBLE);

            // Scrolls the filter list to the current selection each time this tab is opened.
            SodaFilterListModel selectedFilterModel = getSelectedFilterListModel();
            scrollToFilter(selectedFilterModel);

            if (listener != null) {
                listener.onTabChanged();
            }
        });
        // The filter tab starts selected and makeupTab starts unselected, so isMakeupTabSelected
        // returns false until the makeup tab is tapped.
        filterTabText.setSelected(true);
    }

    final void scrollMakeupToSelected() {
        int makeupPosition = makeupAdapter.getSelectedItemPosition();
        // A negative position from the adapter skips the scroll.
        if (makeupPosition >= 0) {
            makeupListView.smoothScrollToPosition(makeupPosition);
        }
    }

    public boolean hasChanges() {
        // Reports a change when the current filter's id differs from the original filter's id, or
        // when a makeup item is selected and is not the original. For example, the original filter
        // with no makeup selected gives false.
        if (currentFilterModel.getId() != LutFilterModelManager.INSTANCE.getOriginalFilter().getId()) {
            return true;
        }

        MakeupItem selectedMakeup = makeupAdapter.getSelectedItem();
        return selectedMakeup != null && !selectedMakeup.isOriginal();
    }

    public boolean isMakeupTabSelected() {
        return makeupTab.isSelected();
    }

    public void refreshFilterList() {
        filterAdapter.notifyDataSetChanged();
        scrollToFilter(currentFilterModel);
    }

    public void refreshMakeupList() {
        makeupAdapter.notifyDataSetChanged();
        scrollMakeupToSelected();
    }

    public void clearFilterSelection() {
        // Clears both selections: the filter becomes NON_SELECTED and the makeup adapter has no
        // selected item, then both lists redraw.
        currentFilterModel = SodaFilterListModel.NON_SELECTED;
        makeupAdapter.setSelectedItem(null);
        makeupAdapter.notifyDataSetChanged();
        filterAdapter.notifyDataSetChanged();
    }

    public float getInitFilterPower() {
        // The power is looked up by the model together with its frontInGallery flag, the same key
        // that setFilterPower and applyEditState write with.
        return filterViewModel.getFilterPowerRepository().getPower(
                currentFilterModel, currentFilterModel.lutFilterModel.frontInGallery);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public SodaFilterListModel getSelectedFilterListModel() {
        return currentFilterModel;
    }

    @Nullable
    public MakeupItem getSelectedMakeUpItem() {
        return makeupAdapter.getSelectedItem();
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public boolean isMakeupEnabled() {
        return makeupEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops filter data updates from reaching the adapter once the view leaves the window.
        filterViewModel.removeObservers();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onStateEvent(LifecycleOwner source, Lifecycle.Event event) {
        // Forwards every event of whatever lifecycle this view observes into its own registry,
        // which is what changes the state getLifecycle() reports.
        lifecycleRegistry.handleLifecycleEvent(event);
    }

    public void setFilterPower(float power) {
        filterViewModel.getFilterPowerRepository()
                .setPower(currentFilterModel, currentFilterModel.lutFilterModel.frontInGallery, power);
    }

    public void setNextFilter() {
        // Moves to the filter the view model gives after the current one, records its use time and
        // reports it with false as the second argument, the same slot onFilterClicked fills with
        // isNewSelection.
        SodaFilterListModel nextModel = filterViewModel.getNext(currentFilterModel);
        currentFilterModel = nextModel;
        currentFilterModel.updateUsedDate(System.currentTimeMillis());
        if (listener != null) {
            listener.onFilterSelected(nextModel, false);
        }
        filterAdapter.notifyDataSetChanged();
        scrollToFilter(nextModel);
    }

    public void setOnBtnClickListener(OnFilterActionListener listener) {
        this.listener = listener;
    }

    public void setPreviewFilter() {
        // Works like setNextFilter but uses the view model's previous filter.
        SodaFilterListModel prevModel = filterViewModel.getPrev(currentFilterModel);
        currentFilterModel = prevModel;
        currentFilterModel.updateUsedDate(System.currentTimeMillis());
        if (listener != null) {
            listener.onFilterSelected(prevModel, false);
        }
        filterAdapter.notifyDataSetChanged();
        scrollToFilter(prevModel);
    }

    public void setSelectedFilterListModel(SodaFilterListModel sodaFilterListModel) {
        // Only replaces the field, with no redraw or scroll; refreshFilterList does both.
        currentFilterModel = sodaFilterListModel;
    }

    public void setSelectedMakeupItem(MakeupItem makeupItem) {
        makeupAdapter.setSelectedItem(makeupItem);
    }

    @Override
    public void setVisibility(int visibility) {
        // Scrolls both lists before the view becomes visible, so they open at the current
        // selections.
        if (visibility == VISIBLE) {
            scrollToFilter(currentFilterModel);
            scrollMakeupToSelected();
        }

        super.setVisibility(visibility);
    }

    void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Skipped when no vibrator service is available; otherwise vibrates for 10 ms.
        if (vibrator != null) {
            vibrator.vibrate(10L);
        }
    }

    private void scrollToFilter(SodaFilterListModel model) {
        int filterPosition = filterViewModel.toPosition(model);
        // A negative position from toPosition skips the scroll.
        if (filterPosition >= 0) {
            filterListView.smoothScrollToPosition(filterPosition);
        }
    }

    public void applyEditState(EditState editState) {
        // With a style active, neither a filter nor a makeup item is selected. Otherwise the
        // state's filter is cloned and its makeup passed into a new MakeupItem, and this view then
        // works on those objects.
        if (editState.isStyleActive()) {
            currentFilterModel = SodaFilterListModel.NON_SELECTED;
            makeupAdapter.setSelectedItem(null);
        } else {
            currentFilterModel = editState.getFilter().clone();
            makeupAdapter.setSelectedItem(new MakeupItem(editState.getMakeup()));
        }

        // The power is read before setSelectedSodaFilterListModel and written back to the model
        // and the repository afterwards, so the state's value is kept. For example, a state power
        // of 0.7 leaves both the model and its repository entry at 0.7.
        float filterPower = currentFilterModel.getPower();

        filterViewModel.setSelectedSodaFilterListModel(
                currentFilterModel, currentFilterModel.lutFilterModel.frontInGallery);
        currentFilterModel.setPower(filterPower);
        filterViewModel.getFilterPowerRepository().setPower(currentFilterModel, currentFilterModel.lutFilterModel.frontInGallery, filterPower);

        // The adapter's own list item with the same makeup id also gets the state's progress,
        // separately from the selected item set above.
        MakeupItem makeupItem = makeupAdapter.findItemById(editState.getMakeup().getId());
        if (makeupItem != null) {
            makeupItem.setProgress(editState.getMakeup().getProgress());
        }

        filterAdapter.notifyDataSetChanged();
        makeupAdapter.notifyDataSetChanged();
    }

    void onFilterClicked(SodaFilterListModel model) {
        // Recorded on every tap, including toggles and taps that start a download.
        lastSelectedFilterModel = model;
        boolean isNewSelection = true;
        if (currentFilterModel.sodaFilterListModelType == model.sodaFilterListModelType
                && currentFilterModel.getId() == model.getId()) {
            // Tapping the already selected filter again toggles it instead of reselecting it
            if (model.isNotOriginal()) {
                // XOR with true flips the flag: true becomes false, and becomes true again on the
                // next such tap.
                filterEnabled ^= true;
                if (listener != null) {
                    listener.onSameFilterToggled();
                }
                return;
            }
            // Tapping the original filter again falls through and selects it again, reported with
            // isNewSelection false.
            isNewSelection = false;
        }

        model.updateUsedDate(System.currentTimeMillis());
        // A ready filter becomes current and is reported; the event is logged only when a listener
        // is set.
        if (model.getReadyStatus() instanceof ReadyStatus.Ready) {
            currentFilterModel = model;
            filterAdapter.notifyDataSetChanged();
            scrollToFilter(model);
            if (listener != null) {
                AceLogger.logEvent("edit", "filter", "selectFilter", model.filterItemInfo.getIconName());
                listener.onFilterSelected(model, isNewSelection);
            }
        } else if (!(model.getReadyStatus() instanceof ReadyStatus.Downloading)) {
            AceLogger.logEvent("edit", "preview", "doDownloadFilter", model.filterItemInfo.getIconName());
            int filterPosition = filterViewModel.toPosition(model);
            model.updateReadyStatus(ReadyStatus.downloading());
            filterAdapter.notifyItemChanged(filterPosition);
            filterViewModel.doDownloadFilter(model);
        }
    }

    public void setEditState(EditState editState) {
        // Unlike applyEditState, this takes the state's filter and makeup objects as they are,
        // with no cloning, no power syncing and no scrolling.
        this.currentFilterModel = editState.getFilter();
        makeupAdapter.setSelectedItem(editState.getMakeup());
        makeupAdapter.notifyDataSetChanged();
        filterAdapter.notifyDataSetChanged();
    }

    public interface OnFilterActionListener {
        void onTabChanged();
        void onCancel();
        void onConfirm();
        void onSameFilterToggled();
        void onViewReady();
        void onFilterSelected(SodaFilterListModel model, boolean byPower);
        void onMakeupSelected(MakeupItem item, boolean byProgress);
    }
}
