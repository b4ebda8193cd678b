package com.linecorp.sodacam.android.edit.view.video.retouch.face

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import unnamed.RetouchItem as FaceListItem

/**
 * BaseRetouchViewHolder는 FaceAdapter에서 사용될 모든 ViewHolder의 기본 클래스입니다.
 */
abstract class BaseRetouchViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * 뷰홀더와 아이템을 연결하는 추상 메서드
     */
    abstract fun bind(item: FaceListItem)
}
