/*
 * Adapts a Kuru render chain into a Kale SafeFilter, so the chain can run as one step of the
 * filter pipeline. Each onDraw first resets and refreshes the engine's render config and clears
 * the GL buffer bindings. It then renders the input texture through the chain for the current
 * scene type. That render goes either straight to whatever target is bound, or inside the shared
 * GroupFrameBuffer. draw records the scene type before delegating to onDraw, onInit builds the
 * chain and onDestroy releases it.
 */
package com.linecorp.kuru;

import android.opengl.GLES20;

import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.kuru.utils.KuruLogging;

import java.nio.FloatBuffer;

/**
 * Kuru to Kale Render Chain
 */
public class KuruRenderChain extends AbleToFilter.SafeFilter {
    private final KuruEngineWrapper engine;
    public final KuruRenderChainWrapper chain;

    /**
     * Starts as PRE and is overwritten by every draw call; a direct onDraw call uses whatever
     * value the last draw left here.
     */
    KuruRenderChainWrapper.SceneType sceneType = KuruRenderChainWrapper.SceneType.PRE;
    /**
     * True only for the EPIK and QINGTU service codes, which the constructor reads once, so later
     * changes to ServiceConfig do not affect an existing instance.
     */
    private boolean isSkipInternalFrameBuffer = false;
    private boolean forceKuruRenderChain = false;
    private boolean useGroupBufferTexture = false;

    public KuruRenderChain(KuruEngineWrapper engine, boolean forceKuruRenderChain, boolean useGroupBufferTexture) {
        this.engine = engine;
        this.chain = new KuruRenderChainWrapper();

        // EPIK and QINGTU render the PRE scene without the internal frame buffer
        int serviceCode = KuruEngineWrapper.ServiceConfig.INSTANCE.serviceCode;
        isSkipInternalFrameBuffer = serviceCode == KuruEngineWrapper.ServiceConfig.ServiceCode.EPIK.code
                || serviceCode == KuruEngineWrapper.ServiceConfig.ServiceCode.QINGTU.code;
        this.forceKuruRenderChain = forceKuruRenderChain;
        this.useGroupBufferTexture = useGroupBufferTexture;
    }

    /**
     * Resets the engine's shared render config before updating it, so each frame starts from
     * cleared values rather than from the previous frame's.
     */
    private void buildParam() {
        KuruEngineWrapper.RenderConfig renderConfig = engine.renderConfig;
        renderConfig.reset();
        renderConfig.update();
    }

    public int draw(int inBufTextureId, FloatBuffer vb, FloatBuffer tb, KuruRenderChainWrapper.SceneType sceneType) {
        this.sceneType = sceneType;
        return onDraw(inBufTextureId, vb, tb);
    }

    @Override
    public boolean needToDraw() {
        return true;
    }

    @Override
    protected void onDestroy() {
        chain.release();
    }

    @Override
    public int onDraw(int inBufTextureId, FloatBuffer vb, FloatBuffer tb) {
        buildParam();

        // With no array or element buffer bound, the chain's GL vertex and index calls are not
        // affected by buffers left bound by earlier filters in the pipeline.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        int outBufTextureId;
        // Direct path: for example, an EPIK service drawing the PRE scene skips binding the group
        // buffer, while the same service drawing any other scene takes the else branch.
        if (isSkipInternalFrameBuffer && sceneType == KuruRenderChainWrapper.SceneType.PRE) {
            // The group buffer's texture is registered as the scene frame buffer even though the
            // buffer is not bound here; the local value is then replaced by the chain's result.
            if (useGroupBufferTexture) {
                outBufTextureId = GroupFrameBuffer.getInstance().getTextureId();
                engine.bufferCache.setSceneFrameBuffer(outBufTextureId);
            }

            outBufTextureId = chain.render(inBufTextureId, getOutputWidth(), getOutputHeight(), sceneType, engine);
        } else {
            // Binds the group buffer so the chain renders into it, and registers its texture as
            // the scene frame buffer before rendering.
            GroupFrameBuffer buffer = GroupFrameBuffer.getInstance();
            buffer.bind();
            int sceneBufTextureId = GroupFrameBuffer.getInstance().getTextureId();
            engine.bufferCache.setSceneFrameBuffer(sceneBufTextureId);
            outBufTextureId = chain.render(inBufTextureId, getOutputWidth(), getOutputHeight(), sceneType, engine);
            if (sceneBufTextureId != outBufTextureId) {
                KuruLogging.K_LOG.debug(String.format("KuruRenderChain outBufTextureId : %d => %d", sceneBufTextureId, outBufTextureId));
            }
            // The result is always the buffer's texture from unbindAndGetTexture(), even when the chain
            // returned a different id; that case is only logged.
            outBufTextureId = buffer.unbindAndGetTexture();
        }
        return outBufTextureId;
    }

    @Override
    protected void onInit() {
        chain.buildRenderChain(false, forceKuruRenderChain);
    }
}
