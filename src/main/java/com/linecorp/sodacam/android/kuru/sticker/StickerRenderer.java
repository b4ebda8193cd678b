package com.linecorp.sodacam.android.kuru.sticker;

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import unnamed.LogObject;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
        d1 = {"\0L\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0002\b\u0005\b&\u0018\u00002\u00020\u0001:\u00015B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010/\u001a\u00020\nJ\b\u00100\u001a\u000201H\u0016J\b\u00102\u001a\u000201H&J\b\u00103\u001a\u000201H\u0016J\u0006\u00104\u001a\u000201R\u001a\u0010\u0003\u001a\u00020\u0004X\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR(\u0010\u0011\u001a\u0004\u0018\u00010\u00102\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u001a\u0010\u0016\u001a\u00020\u0017X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR\u001a\u0010\u001c\u001a\u00020\u001dX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001e\u0010\u001f\"\u0004\b \u0010!R\u001c\u0010\"\u001a\u0004\u0018\u00010#X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010%\"\u0004\b&\u0010'R\u001c\u0010(\u001a\u0004\u0018\u00010)X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b*\u0010+\"\u0004\b,\u0010-R\u000e\u0010.\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u00066"},
        d2 = {"Lcom/linecorp/sodacam/android/kuru/sticker/StickerRenderer;", "", "()V", "LOG", "Lcom/linecorp/sodacam/android/infra/log/LogObject;", "getLOG", "()Lcom/linecorp/sodacam/android/infra/log/LogObject;", "setLOG", "(Lcom/linecorp/sodacam/android/infra/log/LogObject;)V", "activity", "", "getActivity", "()Z", "setActivity", "(Z)V", "value", "Lcom/linecorp/sodacam/android/camera/model/AspectRatioType;", "aspectRatioType", "getAspectRatioType", "()Lcom/linecorp/sodacam/android/camera/model/AspectRatioType;", "setAspectRatioType", "(Lcom/linecorp/sodacam/android/camera/model/AspectRatioType;)V", "kuruEngineWrapper", "Lcom/linecorp/kuru/KuruEngineWrapper;", "getKuruEngineWrapper", "()Lcom/linecorp/kuru/KuruEngineWrapper;", "setKuruEngineWrapper", "(Lcom/linecorp/kuru/KuruEngineWrapper;)V", "kuruRenderChainWrapper", "Lcom/linecorp/kuru/KuruRenderChainWrapper;", "getKuruRenderChainWrapper", "()Lcom/linecorp/kuru/KuruRenderChainWrapper;", "setKuruRenderChainWrapper", "(Lcom/linecorp/kuru/KuruRenderChainWrapper;)V", "listener", "Lcom/linecorp/sodacam/android/kuru/sticker/StickerRenderer$Listener;", "getListener", "()Lcom/linecorp/sodacam/android/kuru/sticker/StickerRenderer$Listener;", "setListener", "(Lcom/linecorp/sodacam/android/kuru/sticker/StickerRenderer$Listener;)V", "localStickerModel", "Lcom/linecorp/sodacam/android/kuru/sticker/StickerModel;", "getLocalStickerModel", "()Lcom/linecorp/sodacam/android/kuru/sticker/StickerModel;", "setLocalStickerModel", "(Lcom/linecorp/sodacam/android/kuru/sticker/StickerModel;)V", "useSameCameraRatio", "isSticker", "loadJson", "", "reLoad", "release", "setCameraConfig", "Listener", "app_globalArmAllRelease"},
        mv = {1, 1, 15}
)
public abstract class StickerRenderer {
   @NotNull
   private LogObject LOG;
   @Nullable
   private AspectRatioType aspectRatioType;
   private boolean activity;
   @Nullable
   private Listener listener;
   private boolean useSameCameraRatio;
   @Nullable
   private StickerModel localStickerModel;
   @NotNull
   public KuruRenderChainWrapper kuruRenderChainWrapper;
   @NotNull
   public KuruEngineWrapper kuruEngineWrapper;

   @NotNull
   protected final LogObject getLOG() {
      return this.LOG;
   }

   protected final void setLOG(@NotNull LogObject logObject) {
      Intrinsics.checkParameterIsNotNull(logObject, "<set-?>");
      this.LOG = logObject;
   }

   public final boolean getActivity() {
      return this.activity;
   }

   @Nullable
   public final AspectRatioType getAspectRatioType() {
      return this.aspectRatioType;
   }

   public final void setAspectRatioType(@Nullable AspectRatioType value) {
      boolean sameCameraRatio;
      AspectRatioType current = this.aspectRatioType;
      if (current != null) {
         sameCameraRatio = current.useSameCameraRatio(value);
      } else {
         sameCameraRatio = false;
      }

      this.useSameCameraRatio = sameCameraRatio;
      if (this.aspectRatioType != value && this.isSticker()) {
         this.aspectRatioType = value;
         this.reLoad();
      } else {
         this.aspectRatioType = value;
      }

      Listener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.updatedAspectRatio();
      }

   }

   @NotNull
   public final KuruEngineWrapper getKuruEngineWrapper() {
      KuruEngineWrapper engineWrapper = this.kuruEngineWrapper;
      if (engineWrapper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("kuruEngineWrapper");
      }

      return engineWrapper;
   }

   public final void setKuruEngineWrapper(@NotNull KuruEngineWrapper kuruEngineWrapper) {
      Intrinsics.checkParameterIsNotNull(kuruEngineWrapper, "<set-?>");
      this.kuruEngineWrapper = kuruEngineWrapper;
   }

   @NotNull
   public final KuruRenderChainWrapper getKuruRenderChainWrapper() {
      KuruRenderChainWrapper renderChainWrapper = this.kuruRenderChainWrapper;
      if (renderChainWrapper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
      }

      return renderChainWrapper;
   }

   public final void setKuruRenderChainWrapper(@NotNull KuruRenderChainWrapper kuruRenderChainWrapper) {
      Intrinsics.checkParameterIsNotNull(kuruRenderChainWrapper, "<set-?>");
      this.kuruRenderChainWrapper = kuruRenderChainWrapper;
   }

   @Nullable
   public final Listener getListener() {
      return this.listener;
   }

   public final void setListener(@Nullable Listener listener) {
      this.listener = listener;
   }

   public final void setCameraConfig() {
      KuruEngineWrapper engineWrapper;
      if (this.aspectRatioType == AspectRatioType.ONE_TO_ONE) {
         engineWrapper = this.kuruEngineWrapper;
         if (engineWrapper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kuruEngineWrapper");
         }

         engineWrapper.cameraConfig.aspectRatio = AspectRatio.ONE_TO_ONE.ordinal();
      } else if (this.aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
         engineWrapper = this.kuruEngineWrapper;
         if (engineWrapper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kuruEngineWrapper");
         }

         engineWrapper.cameraConfig.aspectRatio = AspectRatio.THREE_TO_FOUR.ordinal();
      } else if (this.aspectRatioType == AspectRatioType.NINE_TO_SIXTEEN) {
         engineWrapper = this.kuruEngineWrapper;
         if (engineWrapper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kuruEngineWrapper");
         }

         engineWrapper.cameraConfig.aspectRatio = AspectRatio.NINE_TO_SIXTEEN.ordinal();
      }

      engineWrapper = this.kuruEngineWrapper;
      if (engineWrapper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("kuruEngineWrapper");
      }

      engineWrapper.setCameraConfig();
   }

   @Nullable
   public final StickerModel getLocalStickerModel() {
      return this.localStickerModel;
   }

   public final void setLocalStickerModel(@Nullable StickerModel localStickerModel) {
      this.localStickerModel = localStickerModel;
   }

   public abstract void reLoad();

   public void loadJson() {
      if (this.useSameCameraRatio) {
         this.setCameraConfig();
      }

      this.activity = true;
   }

   public void release() {
      this.activity = false;
   }

   public final void setActivity(boolean activity) {
      this.activity = activity;
   }

   public final boolean isSticker() {
      boolean sticker;
      if (this.localStickerModel != null) {
         sticker = true;
      } else {
         sticker = false;
      }

      return sticker;
   }

   public StickerRenderer() {
      this.LOG = new LogObject("StickerRenderer");
   }

   @Metadata(
           d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004"},
           d2 = {"Lcom/linecorp/sodacam/android/kuru/sticker/StickerRenderer$Listener;", "", "updatedAspectRatio", "", "app_globalArmAllRelease"},
           mv = {1, 1, 15}
   )
   public interface Listener {
      public void updatedAspectRatio();
   }
}
