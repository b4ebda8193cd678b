/*
 * Wraps a native sticker loader handle. load creates the loader on first use through initSafely
 * and keeps the id the native call returns for the given URL. render passes a texture through the
 * loader, and release frees the loader and sets both handle and stickerId back to 0.
 */
package com.linecorp.kuru;

public class KuruStickerLoaderWrapper {
    public static final KuruStickerLoaderWrapper NULL = new KuruStickerLoaderWrapper();

    protected static native long init();

    protected static native void release(long handle);

    protected static native long load(long handle, String node);

    protected static native int render(long handle, int texturedId, int textureWidth, int textureHeight);

    public long stickerId = 0L;
    long handle = 0L;

    /**
     * Creation and loading happen in the same runWithSafeState call, so the handle exists before
     * load uses it; later loads reuse it.
     */
    public void load(String url) {
        KuruEngine.runWithSafeState(() -> {
            initSafely();

            this.stickerId = load(handle, url);
        });
    }

    public boolean isValid() {
        return handle != 0L;
    }

    private void initSafely() {
        if (isValid()) return;

        handle = init();
    }

    /**
     * Runs the native release directly, not through runWithSafeState.
     */
    public void release() {
        if (!isValid()) return;

        release(handle);
        handle = 0L;
        stickerId = 0L;
    }

    public int render(int inputTextureId, int viewWidth, int viewHeight) {
        // With no loader, the input texture is returned unchanged, unlike the scene wrapper's
        // renderScene, which answers 0.
        if (!isValid()) return inputTextureId;

        final int[] newTextureId = {0};
        KuruEngine.runWithSafeState(() -> newTextureId[0] = render(handle, inputTextureId, viewWidth, viewHeight));
        return newTextureId[0];
    }
}
