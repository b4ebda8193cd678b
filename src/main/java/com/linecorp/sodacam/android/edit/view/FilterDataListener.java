/*
 * Reacts to filter-list data changes and filter download results by redrawing rows of the bottom
 * view's filter adapter. When the finished download is the last selected filter and the view is
 * visible, it reapplies the selection instead. Each callback first checks the bottom view's
 * lifecycle state and does no adapter work unless it is RESUMED. A failed download also reports a
 * network error through the view's listener when offline and visible.
 */
package com.linecorp.sodacam.android.edit.view;

import android.arch.lifecycle.Lifecycle;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.NetworkChecker;

/**
 * view에 관여하는 추가 작업을 수행하는 클래스<br/>
 *     필터 리스트 데이터의 변경사항을 감지하여 view에 적용하는 역할을 한다.
 */
class FilterDataListener implements FilterViewModel.FilterModelDataChangedListener {
    final EditFilterBottomView bottomView;

    FilterDataListener(EditFilterBottomView bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Does nothing; default filter selection has no effect on this view.
     */
    @Override
    public void selectDefaultFilter() {

    }

    @Override
    public void onDataChanged(int position) {
        if (bottomView.lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        bottomView.filterAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDownloadCompleted(boolean success, SodaFilterListModel filterModel) {
        if (bottomView.lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        int position = bottomView.filterViewModel.toPosition(filterModel);
        if (success) {
            // A download of any filter other than the last selected one only redraws its row. The
            // last selected filter is reapplied through refreshFilterSelection while the view is
            // visible, and is otherwise only redrawn.
            if (bottomView.lastSelectedFilterModel != filterModel) {
                bottomView.filterAdapter.notifyItemChanged(position);
            } else {
                if (bottomView.getVisibility() == View.VISIBLE) {
                    EditFilterBottomView.refreshFilterSelection(bottomView, filterModel);
                } else {
                    bottomView.filterAdapter.notifyItemChanged(position);
                }
            }
        } else { // 다운로드를 실패했을 시 처리
            if (!NetworkChecker.INSTANCE.isNetworkConnected() && bottomView.getVisibility() == View.VISIBLE) {
                bottomView.listener.showNetworkError();
            }
            // The failed row is redrawn whether or not an error was shown.
            bottomView.filterAdapter.notifyItemChanged(position);
        }
    }
}
