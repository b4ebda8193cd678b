/*
 * Renders a sticker item through a Kuru scene using the engine owned by the sticker filter chain.
 * setItem must come before onInit, which builds the scene from the item's resources and slider
 * values. Each onDraw returns -1 until the engine is initialized. After that it sets per-face draw
 * flags, renders the scene into the group frame buffer and passes that texture through the owner's
 * bypass filter. The scene is released in onDestroy.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import com.linecorp.kuru.impl.FaceData;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.config.EditorConfig;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruSceneWrapper;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.fendezo.renderkit.RenderKitConfig;

import java.io.File;
import java.nio.FloatBuffer;

public abstract class KuruBaseFilter extends AbleToFilter.SafeFilter {
    /**
     * Starts as StickerItem.NULL until setItem replaces it.
     */
    protected StickerItem item = StickerItem.NULL;
    public StickerFilterChain owner;
    private final KuruEngineWrapper engine;

    public KuruBaseFilter(StickerFilterChain owner) {
        this.owner = owner;
        this.scene = new KuruSceneWrapper();

        engine = owner.getOasisParam().getKuruEngineWrapper();
    }

    @Override
    public boolean needToDraw() {
        return true;
    }

    @Override
    protected void onDestroy() {
        getScene().release();
    }

    protected void onBeforeDraw() {

    }

    protected void addBeautyConfigSkinNodes() {
        // Skin nodes are added only for a Baobab render chain whose downloaded scene is in LENS
        // beauty mode.
        if (owner.isBaobabRenderChain() && owner.original.getDownloaded().sceneConfig.lensBeautyMode == EditorConfig.LensBeautyMode.LENS) {
            getScene().addBeautyConfigSkinNodes();
        }
    }

    protected void applyConfigSliderValues(StickerItem item) {
        RenderKitConfig.renderKitInterface.applyConfigSliderValues(engine, item);
    }

    protected void buildRenderConfig() {
        // Simple-render items skip the flags entirely.
        if (item.owner.simpleRender) return;

        KuruEngineWrapper.RenderConfig r = engine.renderConfig;
        // Flags come from the item the chain is currently rendering, not from this filter's own
        // item.
        StickerItem si = owner.renderFilter.currentItem.item;
        final FaceData firstFd = owner.getHumanModel().getFirstFd();

        // && binds tighter than ||: the background draws for always-on triggers, or when the first
        // face both matches the item's face index and passes the trigger check.
        r.isBgAbleToDraw = si.getTriggerType().isAlways()
                || si.isSameFaceIdx(si.owner.getEffectiveFaceIdx(firstFd.id))
                && si.getTriggerType().checkAbleToDrawEx(firstFd, si);
        for (FaceData fd : owner.getHumanModel().fds) {
            boolean uiIsFaceIdx = si.isSameFaceIdx(si.owner.getEffectiveFaceIdx(fd.id));
            // Indexed by face id, so the flag array must be large enough for every id.
            r.isFaceAbleToDraw[fd.id] = uiIsFaceIdx && si.getTriggerType().checkAbleToDrawEx(fd, si);
        }
        r.update();
    }

    private KuruSceneWrapper scene;

    @Override
    public int onDraw(int i, FloatBuffer floatBuffer, FloatBuffer floatBuffer1) {
        if (!engine.initialized()) {
            return -1;
        }

        onBeforeDraw();
        buildRenderConfig();

        engine.bufferCache.setSceneFrameBuffer(GroupFrameBuffer.getInstance().getTextureId());
        int so = scene.renderScene(i, getOutputWidth(), getOutputHeight());
        // The same texture coming back means the scene produced no new output, so the input is
        // passed on unchanged.
        if (so == i) return i;

        if (item.owner.simpleRender) {
            return so;
        }

        int co = GroupFrameBuffer.getInstance().getTextureId();

        GroupFrameBuffer.getInstance().unbindAndGetTexture();
        return owner.bypass.onDraw(co, floatBuffer, floatBuffer1);
    }

    @Override
    protected void onInit() {
        // The item's resource path is resolved first because the scene is built from it below.
        String lsb = item.owner.getResourcePath(item, item.resourceName);

        KaleLogging.CUR_LOG.debug("KuruBaseFilter " + lsb);


        applyConfigSliderValues(item);

        File lensMadeStickerDir = RenderKitConfig.renderKitInterface.getLensMadeStickerDir(owner.original);

        getScene().buildByContent(lsb, item, lensMadeStickerDir.getAbsolutePath());

        addBeautyConfigSkinNodes();
    }

    public KuruSceneWrapper getScene() {
        return scene;
    }

    public void setItem(StickerItem item) {
        this.item = item;
    }
}
