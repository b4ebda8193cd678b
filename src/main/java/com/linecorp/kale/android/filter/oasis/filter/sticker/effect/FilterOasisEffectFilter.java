/*
 * Base for oasis effect filters: a FilterGroup that holds the shared engine parameter, plus a
 * shared NULL instance that stands for no effect. Every lifecycle override checks isNull first.
 * NULL ignores setParam, onInit and onDestroy, and its onDraw logs a warning and returns its input
 * texture, while other instances forward to FilterGroup.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker.effect;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kuru.KuruEngineParam;
import com.linecorp.kuru.utils.KuruLogging;

import java.nio.FloatBuffer;
import java.util.List;

import unnamed.FilterGroup;

public class FilterOasisEffectFilter extends FilterGroup {

    protected KuruEngineParam param;

    public FilterOasisEffectFilter() {
        super();
    }

    public FilterOasisEffectFilter(List<GPUImageFilter> filters) {
        super(filters);
    }

    public void setCaptureRequest(boolean isCaptureRequest) {
    }

    public void setParam(KuruEngineParam param) {

        if (this.isNull()) return;

        this.param = param;
    }

    /**
     * Needs an earlier setParam with a non-null param. NULL never stores one, so calling this on
     * NULL throws NullPointerException.
     */
    public HumanModel getHumanModel() {
        return this.param.getHumanModel();
    }

    public static FilterOasisEffectFilter NULL = new FilterOasisEffectFilter();
    public boolean isNull() {
        return this == NULL;
    }

    @Override
    public void onDestroy() {
        if (this.isNull()) return;

        super.onDestroy();
    }

    @Override
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (this.isNull()) {
            KuruLogging.K_LOG.warn("==== skip onDraw ====");
            return textureId;
        }
        return super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onInit() {
        if (this.isNull()) return;

        super.onInit();
    }
}
