package com.linecorp.sodacam.android.gallery.gallerylist.model;

/**
 * 갤러리 리스트 업데이트를 일으킨 원인
 */
public enum MediaChanged {
    /**
     * SELF and OTHER name the source of a change; FORCE is a separate cause.
     */
    SELF,
    OTHER,
    FORCE
}
