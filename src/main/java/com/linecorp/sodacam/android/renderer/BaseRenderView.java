/*
 * An abstract pinch-zoom TextureView that acts as its own surface listener and forwards surface
 * creation, resizing and destruction to the renderer supplied by the subclass. While attached, it
 * watches the sticker start time in the engine parameters and writes each new value into the
 * engine's render config once the engine is initialized. Subclasses must return a usable renderer
 * from getRenderer before attachment, because onAttachedToWindow dereferences it.
 */
package com.linecorp.sodacam.android.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.ResultCallback2;

public abstract class BaseRenderView extends PinchZoomTextureView implements TextureView.SurfaceTextureListener {

    /**
     * Holds the sticker-start-time subscription between attach and detach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseRenderView(Context context) {
        super(context);
        init();
    }

    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        SodaApplication.profiler.tick("BaseRenderView.init");
        setSurfaceTextureListener(this);
        setNeedInvalidate(true);
        setAutoCenterMode(true);
        setMinScale(1f);
    }

    private boolean isEngineReady(Long stickerStartTime) {
        // The time argument is unused; only the engine's existence and initialization decide
        // whether a value passes.
        return getRenderer().getKuruRenderer().kuruEngineWrapper != null && getRenderer().getKuruRenderer().kuruEngineWrapper.initialized();
    }

    private void updateStickerStartTime(Long stickerStartTime) {
        // Writing the value and then calling update is what makes the render config take the new
        // start time.
        getRenderer().getKuruRenderer().kuruEngineWrapper.renderConfig.stickerStartTime = stickerStartTime;
        getRenderer().getKuruRenderer().kuruEngineWrapper.renderConfig.update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        SodaApplication.profiler.tick("BaseRenderView.onAttachedToWindow");
        // Set again on each attach, in addition to init, so the view stays the listener across
        // detach and reattach.
        setSurfaceTextureListener(this);

        // distinctUntilChanged comes before the filter, so a value dropped while the engine is not
        // ready is not retried, and a later repeat of it is dropped too; only a different value
        // gets through.
        disposables.add(((io.reactivex.Observable<Long>) getRenderer()
                .getKuruRenderer()
                .sodaKuruEngineParam
                .getHumanModel()
                .stickerStartTime)
                .distinctUntilChanged()
                .filter(this::isEngineReady)
                .subscribe(this::updateStickerStartTime)
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // clear, unlike dispose, ends the subscription while leaving the container usable for the
        // next attach.
        disposables.clear();
    }

    public abstract BaseRenderer getRenderer();
    public abstract void setUiEventListener(@Nullable final ResultCallback2 uiEventListener);

    protected void setSurfaceCallback(final SurfaceCallback surfaceCallback) {
        getRenderer().setSurfaceListener(surfaceCallback);
    }

    public void setDistortionEnabled(boolean enabled) {
        // Without a beauty manager the call does nothing.
        if (getRenderer().getBeautyManager() != null) {
            getRenderer().getBeautyManager().setDistortionEnabled(enabled);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        getRenderer().onSurfaceAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        KuruLogging.K_LOG.info("=== SurfaceHolder.surfaceChanged: " + width + ", " + height);
        getRenderer().onSurfaceSizeChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        getRenderer().onSurfaceDestroyed();
        // Returning false tells TextureView not to release the SurfaceTexture itself, leaving its
        // release to this code.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public interface RenderReadyListener {
        void onRenderReady();
    }

    public interface UiEventCallback {
        void onUiEvent();
    }

    public interface SurfaceCallback {
        void onSurfaceReady();
        void onSurfaceReleased();
    }
}
