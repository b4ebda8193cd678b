/*
 * Builds an empty scene with no sticker contents for the lens editor. Drawing can be switched off
 * through setRenderable, which combines with the base class's own needToDraw check.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import com.fendezo.renderkit.RenderKitConfig;

public class KuruLensEditorEmptyFilter extends KuruBaseFilter {

    private boolean renderable = true;

    public KuruLensEditorEmptyFilter(StickerFilterChain owner) {
        super(owner);

    }

    @Override
    public boolean needToDraw() {
        // Both conditions must hold; setRenderable(false) suppresses drawing even when the base
        // filter would draw.
        return renderable && super.needToDraw();
    }

    @Override
    protected void onInit() {

        RenderKitConfig.logHelper.d("KuruLensEditorEmptyFilter.onInit()");

        getScene().build();

    }

    @Override
    protected void onDestroy() {

        RenderKitConfig.logHelper.d("KuruLensEditorEmptyFilter.onDestroy()");

        super.onDestroy();

    }

    public void setRenderable(boolean val) {
        renderable = val;
    }
}
