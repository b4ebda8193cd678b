/*
 * Handles the confirm button of the filter bottom view by sending either a cancel or a confirm to
 * the view's listener.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

/**
 * 필터 선택 화면에서 확인 버튼 클릭의 이벤트 처리 담당 클래스
 */
class ConfirmClickListener implements View.OnClickListener {
    final EditFilterBottomView bottomView;

    ConfirmClickListener(EditFilterBottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onClick(View clickedView) {
        if (bottomView.listener != null) {
            // With no makeup item selected and a filter whose id equals NON_SELECTED's id, nothing
            // was chosen, so confirm is treated as cancel. With a null listener the click does
            // nothing.
            if (bottomView.getSelectedMakeUpItem() == null && bottomView.getSelectedFilterListModel().getId() == SodaFilterListModel.NON_SELECTED.getId()) {
                bottomView.listener.onCancel();
            } else {
                bottomView.listener.onConfirm();
            }
        }
    }
}
