package com.linecorp.sodacam.android.kuru.makeup;

import com.fendezo.sticker.model.sticker.DownloadedSticker;
import com.linecorp.kale.android.camera.shooting.sticker.ScriptStickerModel;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer;
import com.linecorp.sodacam.android.utils.PerformanceChecker;

import android.util.Log;

import java.util.List;

import kotlin.Metadata;

@Metadata(
   d1 = {"\u0000\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0007\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0004H\u0016J\b\u0010\u0006\u001a\u00020\u0004H\u0016J\u0016\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bJ\u000e\u0010\f\u001a\u00020\u00042\u0006\u0010\r\u001a\u00020\u000b¨\u0006\u000e"},
   d2 = {"Lcom/linecorp/sodacam/android/kuru/makeup/MakeupStickerRenderer;", "Lcom/linecorp/sodacam/android/kuru/sticker/StickerRenderer;", "()V", "loadJson", "", "reLoad", "release", "setMakeupEnabled", "enabled", "", "currentPower", "", "setMakeupPower", "power", "app_globalArmAllRelease"},
   mv = {1, 1, 15}
)
public final class MakeupStickerRenderer extends StickerRenderer {
   @Override
   public void loadJson() {
      try {
         PerformanceChecker.INSTANCE.start("loadJson");
         super.loadJson();
         StickerModel stickerModel = this.getLocalStickerModel();
         List<ScriptStickerModel> scriptStickerModels = null;
         if(stickerModel != null) {
            DownloadedSticker populatedSticker = stickerModel.getDownloadedSticker();
            if(populatedSticker != null) {
               AspectRatioType aspectRatioType = this.getAspectRatioType();
               StickerModel folderModel = this.getLocalStickerModel();
               String folderPath;
               if(folderModel != null) {
                  folderPath = folderModel.getFolderPath();
               } else {
                  folderPath = null;
               }

               populatedSticker.populate(aspectRatioType, folderPath);
            }
         }

         KuruEngineWrapper.KuruConfig suffixConfig = this.getKuruEngineWrapper().kuruConfig;
         StickerModel suffixModel = this.getLocalStickerModel();
         String encryptionSuffix;
         if(suffixModel != null) {
            encryptionSuffix = suffixModel.getEncryptionSuffix();
         } else {
            encryptionSuffix = null;
         }

         suffixConfig.encryptionSuffix = encryptionSuffix;
         KuruEngineWrapper.KuruConfig idConfig = this.getKuruEngineWrapper().kuruConfig;
         StickerModel idModel = this.getLocalStickerModel();
         DownloadedSticker idSticker;
         long stickerId;
         if(idModel != null && (idSticker = idModel.getDownloadedSticker()) != null) {
            stickerId = idSticker.stickerId;
         } else {
            stickerId = 0L;
         }

         idConfig.stickerId = stickerId;
         KuruEngineWrapper.KuruConfig lipConfig = this.getKuruEngineWrapper().kuruConfig;
         StickerModel lipModel = this.getLocalStickerModel();
         DownloadedSticker lipSticker;
         boolean useLip240;
         if(lipModel != null && (lipSticker = lipModel.getDownloadedSticker()) != null) {
            useLip240 = lipSticker.useLip240;
         } else {
            useLip240 = false;
         }

         lipConfig.useLip240 = useLip240;
         this.getKuruEngineWrapper().setKuruConfig();
         KuruEngineWrapper kuruEngineWrapper = this.getKuruEngineWrapper();
         StickerModel downloadModel = this.getLocalStickerModel();
         DownloadedSticker downloadedSticker;
         if(downloadModel != null) {
            downloadedSticker = downloadModel.getDownloadedSticker();
         } else {
            downloadedSticker = null;
         }

         kuruEngineWrapper.setDownloadSticker(downloadedSticker);
         KuruRenderChainWrapper kuruRenderChainWrapper = this.getKuruRenderChainWrapper();
         stickerModel = this.getLocalStickerModel();
         if(stickerModel != null) {
            downloadedSticker = stickerModel.getDownloadedSticker();
            if(downloadedSticker != null) {
               scriptStickerModels = downloadedSticker.scriptStickerModelList;
            }
         }

         kuruRenderChainWrapper.setMakeupStickerItem("", scriptStickerModels, this.getKuruEngineWrapper().kuruConfig.stickerId);
         PerformanceChecker.INSTANCE.end();
      } catch (Exception e) {
         // Loading failures are logged.
         PerformanceChecker.INSTANCE.end();
         Log.e("MakeupStickerRenderer", "loadJson failed", e);
      }

   }

   @Override
   public void reLoad() {
      if(this.getKuruRenderChainWrapper().isValid()) {
         super.release();
         this.getKuruRenderChainWrapper().releaseMakeupSticker();
         KuruEngineWrapper kuruEngineWrapper = this.getKuruEngineWrapper();
         StickerModel stickerModel = this.getLocalStickerModel();
         DownloadedSticker downloadedSticker;
         if(stickerModel != null) {
            downloadedSticker = stickerModel.getDownloadedSticker();
         } else {
            downloadedSticker = null;
         }

         kuruEngineWrapper.removeDownloadSticker(downloadedSticker);
         this.loadJson();
      }

   }

   @Override
   public void release() {
      if(this.getKuruRenderChainWrapper().isValid()) {
         super.release();
         this.getKuruRenderChainWrapper().releaseMakeupSticker();
         KuruEngineWrapper kuruEngineWrapper = this.getKuruEngineWrapper();
         StickerModel stickerModel = this.getLocalStickerModel();
         DownloadedSticker downloadedSticker;
         if(stickerModel != null) {
            downloadedSticker = stickerModel.getDownloadedSticker();
         } else {
            downloadedSticker = null;
         }

         kuruEngineWrapper.removeDownloadSticker(downloadedSticker);
         this.setLocalStickerModel(null);
      }

   }

   public final void setMakeupPower(float power) {
      this.getKuruEngineWrapper().setNumberPropertyConfigEx("stickerSliderValue", power);
   }

   public final void setMakeupEnabled(boolean enabled, float currentPower) {
      if(enabled) {
         this.setMakeupPower(currentPower);
      } else {
         this.setMakeupPower(0.0F);
      }

   }
}
