package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * 한 텍스트 문구 안에 위치할 수 있는 데이터 단위
 * <p>
 * 한 문구안에는 이미지와 텍스트의 레이어가 순서대로 복수개 위치할 수 있다.
 */
public enum LayerType {
    /**
     * Each type carries its VisibleSet bit, and VisibleSet.TEXT_LAYER combines both.
     */
    IMAGE(VisibleSet.IMAGE), TEXT(VisibleSet.TEXT)
    ;

    public long visibleSet;

    LayerType(long visibleSet) {
        this.visibleSet = visibleSet;
    }

    public boolean isText() {
        return this == TEXT;
    }
}
