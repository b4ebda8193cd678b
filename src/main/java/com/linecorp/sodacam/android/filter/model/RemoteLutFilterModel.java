package com.linecorp.sodacam.android.filter.model;

import com.fendezo.sticker.model.sticker.DownloadedSticker;
import com.linecorp.kale.android.camera.shooting.sticker.DrawType;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import unnamed.StringUtils;

@Metadata(
   d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\b\u001a\u00020\tH\u0002J\u0010\u0010\n\u001a\u00020\u00012\u0006\u0010\u000b\u001a\u00020\fH\u0016R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\r",
   d2 = {"Lcom/linecorp/sodacam/android/filter/model/RemoteLutFilterModel;", "Lcom/linecorp/sodacam/android/filter/model/LutFilterModel;", "id", "", "(I)V", "folderPath", "", "resourcePath", "initLutPath", "", "setLocalStickerModel", "localStickerModel", "Lcom/linecorp/sodacam/android/kuru/sticker/StickerModel;", "app_globalArmAllRelease"},
   mv = {1, 1, 15}
)
public final class RemoteLutFilterModel extends LutFilterModel {
   private String folderPath;
   private String resourcePath;

   public RemoteLutFilterModel(int id) {
      super(id, StickerItem.ResourceLocation.REMOTE);
   }

   private final void initLutPath() {
      String[] fileNames = (new File(this.folderPath, this.resourcePath)).list();
      if (fileNames != null) {
         for (String fileName : fileNames) {
            if (StringUtils.contains$default((CharSequence)fileName, (CharSequence)"lut.dat", false, 2, (Object)null)) {
               String lutPath = this.folderPath + '/' + this.resourcePath + '/' + fileName;
               this.setFrontLutPath(lutPath);
               this.setBackLutPath(lutPath);
            } else if (StringUtils.contains$default((CharSequence)fileName, (CharSequence)"lut_front.dat", false, 2, (Object)null)) {
               this.setFrontLutPath(this.folderPath + '/' + this.resourcePath + '/' + fileName);
            } else if (StringUtils.contains$default((CharSequence)fileName, (CharSequence)"lut_back.dat", false, 2, (Object)null)) {
               this.setBackLutPath(this.folderPath + '/' + this.resourcePath + '/' + fileName);
            }
         }
      }

   }

   @Override
   @NotNull
   public LutFilterModel setLocalStickerModel(@NotNull StickerModel localStickerModel) {
      DownloadedSticker downloadedSticker = localStickerModel.getDownloadedSticker();
      int lutIndex = -1;
      if (downloadedSticker != null) {
         List<StickerItem> items = downloadedSticker.items;
         if (items != null) {
            int index = 0;
            for (StickerItem item : items) {
               if (item.drawType == DrawType.LUT) {
                  lutIndex = index;
                  break;
               }
               ++index;
            }
         }
      }

      boolean existScript = false;
      downloadedSticker = localStickerModel.getDownloadedSticker();
      if (downloadedSticker != null) {
         List<StickerItem> items = downloadedSticker.items;
         if (items != null && !items.isEmpty()) {
            for (StickerItem item : items) {
               if (item.drawType == DrawType.SCRIPT) {
                  existScript = true;
                  break;
               }
            }
         }
      }

      if (lutIndex < 0) {
         this.folderPath = localStickerModel.getFolderPath();
         downloadedSticker = localStickerModel.getDownloadedSticker();
         this.resourcePath = downloadedSticker != null ? downloadedSticker.resourcePath : null;
         super.setLocalStickerModel(localStickerModel);
         this.initDefaultScriptFilterPower().initDefaultMakeUpPower();
         return this;
      }

      this.folderPath = localStickerModel.getFolderPath();
      downloadedSticker = localStickerModel.getDownloadedSticker();
      String lutResourcePath = null;
      if (downloadedSticker != null) {
         List<StickerItem> items = downloadedSticker.items;
         if (items != null) {
            StickerItem lutItem = items.get(lutIndex);
            if (lutItem != null) {
               String resourceName = lutItem.resourceName;
               if (resourceName != null) {
                  lutResourcePath = StringUtils.replace$default(resourceName, ".zip", "", false, 4, (Object)null);
               }
            }
         }
      }
      this.resourcePath = lutResourcePath;

      super.setLocalStickerModel(localStickerModel);
      this.initDefaultScriptFilterPower().initDefaultMakeUpPower();
      this.initLutPath();
      // With a script present the LUT item is dropped from the sticker; otherwise the sticker model is cleared.
      if (existScript) {
         DownloadedSticker scriptSticker = localStickerModel.getDownloadedSticker();
         if (scriptSticker != null) {
            List<StickerItem> items = scriptSticker.items;
            if (items != null) {
               items.remove(lutIndex);
            }
         }
      } else {
         super.setLocalStickerModel((StickerModel)null);
      }

      return this;
   }
}
