package com.linecorp.sodacam.android.edit.view;

import android.view.View;

/**
 * 필터 편집시 취소 버튼 클릭에 따른 처리를 담당하는 클래스
 */
class CancelClickListener2 implements View.OnClickListener {
    final EditFilterBottomView bottomView;

    CancelClickListener2(EditFilterBottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onClick(View clickedView) {
        // Nothing happens when no listener is set.
        if (bottomView.listener != null) {
            bottomView.listener.onCancel();
        }
    }
}
