/*
 * Holds the active sticker and assembles the filter chain that draws it. The chain can hold a
 * lookup-table pass before or after the stickers, a debug face pass, the render-items pass led by
 * a pass-through bypass, and an extra bypass for Kuru stickers. setSticker destroys the old chain,
 * rebuilds it, builds the render items, finds the lens editor filter, then inits and resizes, in
 * that order. Each frame onDraw sends seek mode and frame time to KuruEngine.StickerConfig, runs
 * the chain, and then signals the end of the frame. It also caches bitmap textures for render
 * items by path hash, deletes them on destroy, and builds the blend fragment shader source.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kale.android.camera.shooting.sticker.DrawType;
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.config.DebugProperty;
import com.linecorp.kale.android.config.KaleConfig;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.utils.FilterChain;
import com.linecorp.sodacam.android.filter.engine.oasis.utils.TextResourceReader;
import com.linecorp.kuru.EngineSticker;
import com.linecorp.kuru.KuruEngine;
import com.linecorp.kuru.KuruEngineParam;
import com.fendezo.renderkit.RenderKitConfig;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import unnamed.BitmapLookupFilter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import com.annimon.stream.Optional;
import unnamed.GlProgramFactory;
import unnamed.Logger2;
import unnamed.MimeUtils;
import com.annimon.stream.Stream;
import unnamed.ResourceDirGetter;

public class StickerFilterChain extends FilterChain{
    /**
     * When set, buildBlendFragmentShader returns the half-transparent shader and reports no
     * special blend.
     */
    public static boolean halfTransparent = false;
    static final Logger2 LOG = new Logger2("Sticker");

    /**
     * Only stored by buildFilterChain and returned by getOriginal.
     */
    EngineSticker original;

    /**
     * Starts as the null sticker, so needToDraw and onDraw can query it before any setSticker
     * call.
     */
    public EngineSticker sticker = RenderKitConfig.renderKitInterface.getNullSticker();

    public RenderItemsFilter renderFilter;

    public KuruLensEditorEmptyFilter kuruLensEditorEmptyFilter;

    private final KuruEngineParam param;

    /**
     * Stays NULL until a non-null sticker is set; then it is a pass-through shader that samples
     * the input texture at unchanged coordinates.
     */
    public AbleToFilter bypass = AbleToFilter.NULL;

    /**
     * Category passed to the engine with the sticker config and with each frame's activation.
     */
    private String stickerCategoryType = "";
    /**
     * Only stored and returned by isBaobabRenderChain.
     */
    private Boolean useBaobabRenderChain = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public StickerFilterChain(KuruEngineParam param) {
        super(true);
        this.param = param;
    }

    public StickerFilterChain(KuruEngineParam param, Boolean useBaobabRenderChain) {
        this(param);
        this.useBaobabRenderChain = useBaobabRenderChain;
    }

    private class GPUImageLookupFilterEx extends BitmapLookupFilter {
        public GPUImageLookupFilterEx(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public boolean needToDraw() {
            // The lookup table is applied only when no user filter is active (last filter id 0 or
            // less) and no special filter is set.
            return StickerFilterChain.this.param.getKuruEngineEventListener().getLastFilterId() <= 0 && StickerFilterChain.this.param.getSpecialFilter().isNull();
        }
    }

    private void buildFilterChain(EngineSticker sticker, EngineSticker original, String stickerCategoryType) {
        // Rebuilds from scratch. A new RenderItemsFilter is created every time, so any earlier
        // render filter is dropped.
        filters.clear();
        this.sticker = sticker;
        this.original = original;
        this.stickerCategoryType = stickerCategoryType;

        if (!sticker.isNull()) {
            param.getKuruEngineWrapper().updateStickerConfig(sticker.getSceneConfig(), sticker.getKuruConfig(), stickerCategoryType);
        }

        renderFilter = new RenderItemsFilter(this);
        if(!sticker.isNull()){
            this.bypass = new GPUImageFilter("attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}",
                "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}"
            );

            // This test and the one further down differ only in noFilterOnSticker, so at most one
            // lookup pass is added, either before or after the sticker passes. Both are skipped in
            // gallery mode when noUsingFilterOnEdit is set.
            if ((!param.getMode().isGallery() || !sticker.getDownloaded().noUsingFilterOnEdit) && sticker.getDownloaded().noFilterOnSticker) {
                Bitmap bm = sticker.buildLutBitmap();
                if (bm != null) {
                    filters.add(new GPUImageLookupFilterEx(bm));
                }
            }

            if(sticker.debugFace || DebugProperty.INSTANCE.chainConfig.getValue().debugFace){
                filters.add(new FilterChain(new AbleToFilter[]{bypass, new DebugFace(this)}));
            }


            // The bypass runs first within this sub-chain, then the render items.
            filters.add(new FilterChain(new AbleToFilter[]{bypass, renderFilter}));

            if(sticker.hasKuru) {
                filters.add(bypass);
            }

            if ((!param.getMode().isGallery() || !sticker.getDownloaded().noUsingFilterOnEdit) && !sticker.getDownloaded().noFilterOnSticker) {
                Bitmap bm = sticker.buildLutBitmap();
                if (bm != null) {
                    filters.add(new GPUImageLookupFilterEx(bm));
                }
            }
        }
    }



    public static void refresh(){
        DebugProperty.INSTANCE.refreshFilterChain();
    }


    boolean isSeekMode = false;
    private boolean seekModeSent = false;
    private void reset(){
        // Only Kuru stickers reset the engine; other stickers ignore start-time changes.
        if(sticker.hasKuru){
            KaleLogging.CUR_LOG.log("======== reset =========");
            param.getKuruEngineWrapper().resetEx();
        }
    }

    public HumanModel getHumanModel() {
        return param.getHumanModel();
    }

    @Override
    public boolean needToDraw() {
        // A lookup table forces drawing; after that, no items means nothing to draw, always-on
        // items force drawing, and otherwise a detected face decides.
        if(sticker.hasLut()){
            return true;
        }

        if(this.sticker.getDownloaded().items.isEmpty()){
            return false;
        }

        if(sticker.hasAlways()){
            return true;
        }

        HumanModel humanModel = getHumanModel();
        return humanModel.faceDetected();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
        // Textures are deleted after the parent teardown, and the map is cleared so buildTexture
        // creates them again.
        for(TextureHolder holder:this.textureHolderMap.values()){
            GlProgramFactory.deleteTexture(this, holder.textureId);
        }
        textureHolderMap.clear();
    }

    /**
     * Set by the first draw and cleared by onInit; it gates the start-time subscription.
     */
    boolean drawCalled = false;
    @Override
    public int onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        drawCalled = true;
        // True is pushed while set. Clearing the flag pushes false once to reset the engine's seek mode.
        if (isSeekMode || seekModeSent) {
            KuruEngine.StickerConfig.setSeekMode(isSeekMode);
            seekModeSent = isSeekMode;
        }

        // Activation uses the sticker's seekTime when its downloaded data is in seek mode for this
        // engine, otherwise the wrapper's last elapsed time. notifyEndOfFrame follows the chain
        // draw so each frame is bracketed.
        KuruEngine.StickerConfig.activateAndFrame(sticker.getStickerId(), stickerCategoryType, sticker.getDownloaded().isSeekMode(param.getKuruEngineWrapper().kuruEngine) ? sticker.getDownloaded().seekTime : param.getKuruEngineWrapper().lastElapsedTime);

        int result = super.onDraw(textureId, vertexBuffer, textureBuffer);

        KuruEngine.StickerConfig.notifyEndOfFrame();

        return result;
    }

    @Override
    protected void onInit() {
        super.onInit();
        drawCalled = false;

        // Start-time changes before the first draw since init are skipped; from the first draw on,
        // each distinct value resets the engine.
        Disposable d = getHumanModel().stickerStartTime.distinctUntilChanged().skipWhile(time -> !drawCalled).subscribe( time-> reset());
        disposables.add(d);
    }

    public void resetKuruScene() {
        renderFilter.resetFilter();
    }

    public void setPreviewExGaussianScaleFactor(float ratio) {
        if(renderFilter != null) {
            renderFilter.setPreviewExGaussianScaleFactor(ratio);
        }
    }

    /**
     * Keyed by the hash of the bitmap path for the frame; filled by buildTexture and emptied in
     * onDestroy.
     */
    Map<Integer, TextureHolder> textureHolderMap = new HashMap<>();
    /**
     * On a cache hit it only assigns the texture id. Otherwise it decodes from the resource id
     * when nonzero, else from the asset or external path, then creates and caches the texture.
     * Both paths finish by setting the item's scale from the holder size.
     */
    public void buildTexture(StickerItem item, RenderItem ri, long frame){
        String path = item.getBitmapPath(frame);
        int key = path.hashCode();
        TextureHolder textureHolder = textureHolderMap.get(key);

        if(textureHolder != null){
            ri.textureID = textureHolder.textureId;
        }else{
            Bitmap bitmap;

            //in case of resource file
            if(item.resourceId != 0){
                bitmap = BitmapFactory.decodeResource(KaleConfig.INSTANCE.context.getResources(), item.resourceId);
            }else{
                bitmap = RenderKitConfig.renderKitInterface.decodeFromAssetOrExternal(path);
            }

            int maxTextureSize = RenderKitConfig.renderKitInterface.getMaxTextureSize();
            int maxSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Shrinks the longer side to the limit and keeps the aspect ratio. With a limit of
            // 4096, an 8000x2000 bitmap becomes 4096 wide and round(2000*4096/8000) = 1024 high.
            if(maxSize > maxTextureSize){
                int newWidth = maxTextureSize;
                int newHeight = maxTextureSize;
                if(bitmap.getWidth() > bitmap.getHeight()){
                    newHeight = Math.round(((float)bitmap.getHeight()) * newWidth / bitmap.getWidth());
                }else{
                    newWidth = Math.round(((float)bitmap.getWidth()) * newHeight / bitmap.getHeight());
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

                LOG.log(String.format("== resize bitmap by texture max limit (%d -> %s)",maxTextureSize, RenderKitConfig.renderKitInterface.bitmapToString(bitmap)));
            }

            textureHolder = new TextureHolder();
            ri.textureID = textureHolder.textureId = GlProgramFactory.createTexture(path, bitmap, 0, false);
            textureHolderMap.put(key, textureHolder);

            textureHolder.build(bitmap);
        }

        item.buildScaleXY(textureHolder.size);
    }


    public void setSeekMode(boolean tf){
        // Takes effect on the next onDraw, which pushes the flag to the engine.
        this.isSeekMode = tf;
    }

    public void setSticker(EngineSticker sticker, EngineSticker original, String stickerCategoryType) {
        // Destroy comes first so the old filters and cached textures are released. build must run
        // before the lens editor lookup and init, so that the filters it creates exist when they
        // are searched and initialized.
        destroy();
        buildFilterChain(sticker, original, stickerCategoryType);
        renderFilter.build();
        this.kuruLensEditorEmptyFilter = renderFilter.findLensEditorFilter();
        init();
        onOutputSizeChanged(getOutputWidth(), getOutputHeight());
    }

    public Pair<Boolean, String> buildBlendFragmentShader(ResourceDirGetter dirGetter) {
        if (StickerFilterChain.halfTransparent) {
            return new Pair<>(false, TextResourceReader.INSTANCE.getTextResource("shader/half_tr_no_blend.frag"));
        }

        // The sticker's blend source is put before the chosen shader; blend.frag is used only when
        // MimeUtils.isValid accepts that blend string, otherwise no_blend.frag.
        String blend = sticker.buildBlend(dirGetter);
        boolean hasSpecialBlend = MimeUtils.isValid(blend);
        String blendFragmentShader = TextResourceReader.INSTANCE.getTextResource(hasSpecialBlend ? "shader/blend.frag" : "shader/no_blend.frag");
        String fragmentShader = blend + blendFragmentShader;

        return new Pair<>(hasSpecialBlend, fragmentShader);
    }

    public Boolean isBaobabRenderChain() {
        return useBaobabRenderChain;
    }

    public Optional findKuruFilterByDrawType(DrawType dt) {
        // Returns the first KuruFilter in render-filter order whose items include the draw type,
        // or an empty Optional. Needs renderFilter, which exists only after a sticker has been
        // set.
        return Stream.of(renderFilter.filters).filter(f -> f instanceof KuruFilter).map(f -> (KuruFilter) f).filter(f -> Stream.of(f.getItems()).anyMatch(i -> i.getDrawType() == dt)).findFirst();
    }

    public EngineSticker getOriginal() {
        return original;
    }

    public KuruEngineParam getOasisParam() {
        return param;
    }
}
