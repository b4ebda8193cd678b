/*
 * Turns the current sticker's renderable items into an ordered list of render items, each paired
 * with a filter, and draws that list on every frame. build() creates one filter per item, or
 * reuses the cached one when the item's filter draw type is reusable. After a KuruFilter it also
 * folds the following mergeable items into the same render item, so one filter draws them all.
 * onDraw walks the list, picks the face data for each item and calls draw. Before each filter
 * runs, draw re-commits the last texture through the owner's bypass filter.
 * StickerFilterChain.setSticker calls build before init, so the filters list is filled when init,
 * resize and destroy are passed on to it.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import com.linecorp.kale.android.camera.shooting.sticker.DrawType;
import com.linecorp.kuru.impl.FaceData;
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextSticker;
import com.linecorp.kale.android.config.DebugProperty;
import com.linecorp.kale.android.config.KaleConfig;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisBlurPreviewScaleFilter;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kuru.EngineDownloadedSticker;
import com.linecorp.kuru.KuruEngineWrapper;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import com.annimon.stream.Stream;

public class RenderItemsFilter extends AbleToFilter.SafeFilter {
    private final StickerFilterChain owner;
    /**
     * Caches filters only for reusable draw types, so later items with the same filter draw type
     * share one instance, which is added to filters only once.
     */
    HashMap<DrawType, AbleToFilter> drawTypeAndFilterMap = new HashMap<>();
    /**
     * Every filter that build created, in build order; init, output-size changes, distortion
     * replacement and destroy are passed on through this list.
     */
    public ArrayList<AbleToFilter> filters = new ArrayList<>();
    /**
     * Face data for the item being drawn; onDraw sets it to the first face before each item and to
     * the matching face in the per-face loop.
     */
    public FaceData currentFd;
    private CompositeDisposable disposable = new CompositeDisposable();
    @Override
    public boolean needToDraw() {
        return true;
    }

    /**
     * Filled only by build; onDraw walks it in order, so earlier items are drawn first.
     */
    List<RenderItem> renderList = new ArrayList<>();
    public RenderItem currentItem = RenderItem.NULL;
    /**
     * Count of filter draws this frame that returned a non-negative value; reset at the start of
     * onDraw.
     */
    int drawCount;

    private void draw(RenderItem ri) {
        // An item is drawn only if it is enabled and its filter wants to draw, and it either has
        // merged items, has an effective frame of at least 0 for the current face, or has a Kuru
        // draw type.
        if((ri.item.enabled() && ri.filter.needToDraw() && (!ri.items.isEmpty() || ri.item.getEffectiveFrame(getHumanModel(), currentFd) >= 0 || ri.item.getDrawType().isKuru()))){
            commitTextureIfNecessary(ri);

            try{
                if (ri.item.getDrawType().isPreviewTransform()) {
                    owner.getOasisParam().setScaleInputTextureID(owner.lastTextureId);
                }

                if(ri.filter.onDraw(owner.lastTextureId, bgVertexBuffer, bgTextureBuffer) >= 0){
                    drawCount++;
                }
            }catch (Exception e){
                KaleLogging.K_LOG.error(e);
            }
        }
    }

    /**
     * Captured from the outer onDraw so draw and commitTextureIfNecessary reuse the frame's
     * buffers.
     */
    private FloatBuffer bgVertexBuffer;
    private FloatBuffer bgTextureBuffer;

    private HumanModel getHumanModel() {
        return owner.getHumanModel();
    }

    RenderItemsFilter(StickerFilterChain owner) {
        this.owner = owner;
    }

    public void build() {
        // Only renderList is cleared here; filters and the draw-type cache keep whatever earlier
        // builds added.
        renderList.clear();
        EngineDownloadedSticker downloaded = owner.sticker.getDownloaded();
        List<StickerItem> list = Stream.of(downloaded.items).filter(downloaded::isRenderableItem).toList();
        for(int i=0;i<list.size();i++){
            RenderItem item = new RenderItem();
            StickerItem sticker = list.get(i);
            item.item = sticker;
            DrawType filterDrawType = sticker.getFilterDrawType();
            AbleToFilter filter = drawTypeAndFilterMap.get(filterDrawType);
            // Null means no cached reusable filter yet, so one is built for this item.
            if(filter == null) {
                filter = filterDrawType.buildFilter(owner, sticker);
                if(filter == AbleToFilter.NULL){
                    // A draw type that yields AbleToFilter.NULL gets no render item at all.
                    continue;
                }
                if(filter instanceof KuruBaseFilter){
                    KuruBaseFilter kf = (KuruBaseFilter) filter;
                    kf.setItem(sticker);
                }

                if(filterDrawType.reusable){
                    drawTypeAndFilterMap.put(filterDrawType, filter);
                }

                filters.add(filter);
            }

            item.filter = filter;
            // Example: for items A (KuruFilter), B (mergeable type) and C (SCRIPT with mergeable
            // false), A's render item holds [A, B]. The loop stops at C, and i skips past B, so
            // the next render item starts at C.
            if (filter instanceof KuruFilter) {
                item.items = new ArrayList<>();
                item.items.add(sticker);
                for(int j=i+1;j<list.size();j++){
                    StickerItem ni = list.get(j);
                    DrawType filterDrawType2 = ni.getFilterDrawType();
                    if(!filterDrawType2.ableToMerge()){
                        break;
                    }
                    if(filterDrawType2 != DrawType.EMPTY){
                        if(filterDrawType2 == DrawType.SCRIPT){
                            if(!ni.mergeable){
                                break;
                            }
                        }
                        item.items.add(ni);
                        // Advancing the outer index keeps merged items from also getting their own
                        // render item.
                        i++;
                    }else{
                        break;
                    }
                }

                KuruFilter kf = (KuruFilter) filter;
                kf.setItems(item.items);
            }

            renderList.add(item);
        }


    }



    /**
     * Called before every qualifying filter draw. It runs the owner's bypass on lastTextureId
     * between an unbind/bind pair on each side, so commitCount ends up equal to the number of
     * items that passed the draw check.
     */
    void commitTextureIfNecessary(RenderItem ri) {
        commitCount++;
        owner.unbind();
        owner.bind();
        owner.bypass.onDraw(owner.lastTextureId, bgVertexBuffer, bgTextureBuffer);
        owner.unbind();
        owner.bind();
    }

    int commitCount = 0;
    /**
     * Receives each frame's commit count; in profile mode it is logged only when the value
     * changes.
     */
    private BehaviorSubject lastCommitCount = BehaviorSubject.createDefault(0);

    /**
     * Returns the first lens editor filter in render order, or null if none is present.
     */
    public KuruLensEditorEmptyFilter findLensEditorFilter(){
        for (RenderItem ri : renderList) {
            if(ri.filter instanceof KuruLensEditorEmptyFilter){
                return (KuruLensEditorEmptyFilter) ri.filter;
            }
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        // Each filter is destroyed once via the filters list, since shared ones appear there only
        // once.
        Stream.of(filters).forEach(AbleToFilter::destroy);
        drawTypeAndFilterMap.clear();
        renderList.clear();
        disposable.clear();
    }

    @Override
    public int onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        bgVertexBuffer = vertexBuffer;
        bgTextureBuffer = textureBuffer;
        drawCount = 0;
        commitCount = 0;
        owner.getOasisParam().getPreviewDrawInfo().isDrawn=false;
        for (RenderItem ri : renderList) {
            // The debug chain config can exclude whole draw types from drawing.
            if(!DebugProperty.INSTANCE.chainConfig.getValue().isOk(ri.item.getDrawType())){
                continue;
            }

            currentItem = ri;
            // Requires at least one entry in fds, even when no face is detected.
            currentFd = getHumanModel().fds.get(0);

            // Branch order matters. Kuru items always go to draw; text only with the static-layer
            // or debug flag; background items after a trigger check against the first face;
            // separate-drawing items directly; all others once per matching face.
            if(ri.item.getDrawType().isKuru()){
                draw(ri);
            }else if (ri.item.getDrawType().isText() && (TextSticker.onlyStaticLayer || TextSticker.debugShowAlways)) {
                draw(ri);
            }else if(ri.item.getDrawType().isBgDrawing()){
                if(ri.item.getTriggerType().checkAbleToDrawEx(currentFd, ri.item)){
                    draw(ri);
                }
            }else if(ri.item.getDrawType().hasSeperateDrawing()){
                draw(ri);
            }else if(getHumanModel().faceDetected()){
                // Walks display orders from the highest down to 0, so with a max of 3 faces the
                // order is 2, 1, 0. A face draws the item when its effective face index matches
                // the item and its trigger passes.
                for(int i= HumanModel.getMaxFace()-1;i>=0;i--) {
                    for (FaceData fd : getHumanModel().fds) {
                        if(fd.displayOrder == i && ri.item.isSameFaceIdx(ri.item.owner.getEffectiveFaceIdx(fd.id))){
                            currentFd = fd;
                            if(!ri.item.getTriggerType().checkAbleToDrawEx(currentFd, ri.item)){
                                continue;
                            }

                            draw(ri);
                        }
                    }
                }
            }
        }

        lastCommitCount.onNext(commitCount);

        return 0;
    }

    @Override
    protected void onInit() {
        KuruEngineWrapper kuruEngineWrapper = owner.getOasisParam().getKuruEngineWrapper();
        // Whenever the Kuru config changes, the current sticker's config is pushed to the engine
        // again, unless the sticker is the null sticker.
        Disposable d = owner.getOasisParam().getKuruConfigChanged().subscribe(config -> {
            if (!owner.sticker.isNull()) {
                kuruEngineWrapper.updateStickerConfig(owner.sticker.getSceneConfig(), owner.sticker.getKuruConfig(),
                    owner.getOasisParam().getKuruEngineEventListener().getStickerCategoryType().getTitle());
            }
        });

        disposable.add(d);
        Stream.of(filters).forEach(AbleToFilter::init);
        if (KaleConfig.INSTANCE.profileMode) {
            Disposable dd = lastCommitCount.distinctUntilChanged().subscribe(count -> KaleLogging.P_LOG.debug("commitCount "+count));
            disposable.add(dd);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        Stream.of(filters).forEach(i -> i.onOutputSizeChanged(width, height));
    }

    int faceMaskTextureToShowId = 0;
    int segmentationSrcTextureId = 0;

    public void replaceBuiltinDistortionJson(String distortion) {
        // Only KuruFilter instances receive the distortion string.
        for (AbleToFilter filter : filters) {
            if (filter instanceof KuruFilter) {
                ((KuruFilter) filter).replaceBuiltinDistortionJson(distortion);
            }
        }
    }

    public void resetFilter() {
        // Goes per render item, so a filter shared by several items has its scene reset once for
        // each of them.
        for (RenderItem ri : renderList) {
            if (ri.filter instanceof KuruFilter) {
                ((KuruBaseFilter) ri.filter).getScene().resetKuruScene();
            }
        }
    }

    public void setPreviewExGaussianScaleFactor(float ratio) {
        // Only cached reusable filters are reached, because non-reusable filters are not stored in
        // the map.
        for(AbleToFilter f: drawTypeAndFilterMap.values()) {
            if(f instanceof FilterOasisBlurPreviewScaleFilter) {
                ((FilterOasisBlurPreviewScaleFilter)f).setGaussianScaleFactor(ratio);
            }
        }
    }
}
