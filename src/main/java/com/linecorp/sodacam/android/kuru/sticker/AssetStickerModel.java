/*
 * A sticker whose files live in the app's assets under one folder. setFolderPathAndLoadJson fixes
 * the folder, JSON and thumbnail paths, then loadJson parses the first JSON asset found into a
 * DownloadedSticker and derives the face, distortion and render-position flags from its items. The
 * folder must be set before loadJson runs, since each item's resourcePath is taken from
 * getFolderPath. Thumbnails are decoded from the fixed thumbnail.png on each request.
 */
package com.linecorp.sodacam.android.kuru.sticker;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.fendezo.sticker.model.sticker.DownloadedSticker;
import com.linecorp.kale.android.camera.shooting.sticker.RenderPositionType;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.style.model.VipType;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.linecorp.sodacam.android.utils.FileUtils;

public class AssetStickerModel extends SodaSticker{

    private String folderPath = "";
    private String jsonPath = "";
    private String thumbnailPath = "";
    private boolean useEncryptionSuffix = true;

    private boolean hasRenderPosition;
    // 이걸 통해 KALE에서 얼굴 인식을 하게 되는 유효한 스티커인지 판단한다.
    private boolean hasFace;
    private boolean hasDistortion;

    /**
     * Default tier until setVipContent supplies another one.
     */
    private VipType vipType = VipType.SHUTTER_ON;

    public AssetStickerModel() {}

    private String getJsonPath(@NonNull String folderPath) {
        String path = "";
        try {
            // Lists the folder's asset names and picks the first one containing ".json"; if none
            // matches or listing fails, an empty name is returned.
            String[] list = SodaApplication.getContext().getAssets().list(folderPath);
            if(list != null && list.length > 0) {
                for(String listStr : list) {
                    if(listStr.contains(".json")) {
                        path = listStr;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {}

        return path;
    }

    @Override
    @NonNull
    public AssetStickerModel setFolderPathAndLoadJson(@NonNull final String folderPath) {
        this.folderPath = folderPath;
        // With no JSON asset found, the path ends in "/" and opening it in loadJson fails, leaving
        // the sticker without parsed data.
        this.jsonPath = folderPath + "/" + getJsonPath(folderPath);
        this.thumbnailPath = folderPath + "/thumbnail.png";
        this.loadJson();
        return this;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setUseEncryptionSuffix(boolean useEncryptionSuffix) {
        this.useEncryptionSuffix = useEncryptionSuffix;
    }

    private Bitmap getThumbnailFromAsset() {
        AssetManager assetManager = SodaApplication.getContext().getAssets();
        try {
            InputStream inputStream = assetManager.open(thumbnailPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            FileUtils.closeQuietly(inputStream);
            return bitmap;
        } catch (IOException ignore) {
            // A missing thumbnail yields null, which getThumbnailDrawable still wraps in a
            // BitmapDrawable.
            return null;
        }
    }

    private void loadJson() {
        try {
            InputStream is = SodaApplication.getContext().getResources().getAssets().open(getJsonPath());
            // The whole asset is read into one buffer sized from available() and decoded as UTF-8
            // before parsing.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String sb = new String(buffer, "UTF-8");

            setSodaDownloaded(DownloadedSticker.fromJson(sb));
            getDownloadedSticker().populate();
            // Asset resources are marked as not encrypted.
            getDownloadedSticker().resourceEncryption = false;
            // The flags are ORed across items, so one qualifying item sets each flag for the whole
            // sticker; they are never reset, so loading again only adds to them.
            for(StickerItem item : getDownloadedSticker().items) {
                item.resourcePath = getFolderPath();
                this.hasDistortion = this.hasDistortion || item.getDrawType().kindfOfDistortion();
                // A sticker counts as having a face if any item's trigger or tooltip trigger needs
                // a face, if it has distortion, or if an item's draw type has content.
                this.hasFace = this.hasFace || !item.getTriggerType().noFace()
                        || !item.getTriggerTypeForTooltip().noFace() || this.hasDistortion || item.getDrawType().hasContent();
                this.hasRenderPosition = this.hasRenderPosition || item.renderPosition == RenderPositionType.BEFORE_SKIN_EX;

                // Every item's tooltip trigger type is appended, duplicates included.
                getTriggerTypeList().add(item.getTriggerTypeForTooltip());
            }
        } catch (Exception e) {
            // Any failure, a missing JSON file included, is only printed; flags and triggers keep
            // whatever the items processed so far set.
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public DownloadedSticker getDownloadedSticker() {
        return getSodaDownloaded();
    }

    @NotNull
    @Override
    public String getEncryptionSuffix() {
        if(useEncryptionSuffix){
            // The sticker id as text serves as the suffix; with the suffix disabled it is empty.
            return getStickerId() + "";
        }

        return "";
    }

    @Override
    public void setEncryptionSuffix(@NotNull String encryptionSuffix) {}

    @NonNull
    @Override
    public String getFolderPath() {

        return "asset://" + folderPath;
    }

    public BitmapDrawable getThumbnailDrawable(){
        return new BitmapDrawable(SodaApplication.getContext().getResources(),getThumbnailFromAsset());
    }

    public VipType getVipType() {
        return vipType;
    }

    public void setVipContent(boolean isVip,VipType type){
        // The VIP flag is stored on the extension object, while the tier stays on this model.
        getExtension().vipContent = isVip;
        this.vipType = type;
    }


    @Override
    public boolean hasFace() {
        return hasFace;
    }

    @Override
    public boolean hasRenderPosition() {
        return hasRenderPosition;
    }
}
