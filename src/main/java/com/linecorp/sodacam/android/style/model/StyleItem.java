package com.linecorp.sodacam.android.style.model;

import kotlin.Metadata;
import unnamed.ReadyStatus;

@Metadata(d1 = "\0Z\n\u0002\u0018\u0002\n\u0002\u0010\u001a\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\0\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u000b\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0012\u001a\u00020\u0013H\u0016J\b\u0010\u0014\u001a\u00020\u0004H&J\b\u0010\u0015\u001a\u00020\u0004H&J\b\u0010\u0016\u001a\u00020\u0017H&J\b\u0010\u0018\u001a\u00020\u0017H&J\b\u0010\u0019\u001a\u00020\u001aH&J\b\u0010\u001b\u001a\u00020\u001aH&J\b\u0010\u001c\u001a\u00020\u0017H&J\n\u0010\u001d\u001a\u0004\u0018\u00010\u001eH&J\n\u0010\u001f\u001a\u0004\u0018\u00010 H&J\u000f\u0010!\u001a\u0004\u0018\u00010\u0004H&\u00a2\u0006\u0002\u0010\"J\b\u0010#\u001a\u00020$H&J\b\u0010%\u001a\u00020$H&J\u000f\u0010&\u001a\u0004\u0018\u00010\u0004H&\u00a2\u0006\u0002\u0010\"J\b\u0010\'\u001a\u00020(H&J\b\u0010)\u001a\u00020(H&J\b\u0010*\u001a\u00020(H&J\b\u0010+\u001a\u00020(H&J\b\u0010,\u001a\u00020(H&J\b\u0010-\u001a\u00020(H&J\u0010\u0010.\u001a\u00020/2\u0006\u00100\u001a\u00020\u001aH&J\u0010\u00101\u001a\u00020/2\u0006\u00100\u001a\u00020\u001aH&J\b\u00102\u001a\u00020(H&J\b\u00103\u001a\u00020(H&J\b\u00104\u001a\u00020(H&J\b\u00105\u001a\u00020/H&J\u0010\u00106\u001a\u00020/2\u0006\u00107\u001a\u00020\u0004H&J\u0010\u00108\u001a\u00020/2\u0006\u00109\u001a\u00020\u0004H&R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0006\"\u0004\b\u000b\u0010\bR\u001c\u0010\f\u001a\u0004\u0018\u00010\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011\u00a8\u0006:", d2 = {"Lcom/linecorp/sodacam/android/style/model/StyleItem;", "", "()V", "editFilterPower", "", "getEditFilterPower", "()J", "setEditFilterPower", "(J)V", "editMakeupPower", "getEditMakeupPower", "setEditMakeupPower", "styleResponseItem", "Lcom/linecorp/sodacam/android/style/response/StyleResponseItem;", "getStyleResponseItem", "()Lcom/linecorp/sodacam/android/style/response/StyleResponseItem;", "setStyleResponseItem", "(Lcom/linecorp/sodacam/android/style/response/StyleResponseItem;)V", "clone", "", "getDefaultFilterPower", "getDefaultMakeupPower", "getDownloadFilePath", "", "getDownloadThumbnail", "getFilterPowerFromPrefs", "", "getMakeupPowerFromPrefs", "getName", "getReadyState", "Lcom/linecorp/sodacam/android/database/entity/ReadyStatus;", "getStickerModel", "Lcom/linecorp/sodacam/android/kuru/sticker/StickerModel;", "getStyleId", "()Ljava/lang/Long;", "getThumbnailColor", "", "getThumbnailId", "getVersion", "isAutoDownloadType", "", "isNeedUpdate", "isNoneState", "isNotYetShown", "isOriginal", "isReadyState", "saveFilterPower", "", "power", "saveMakeupPower", "screenCaptureMode", "shouldAutoDownload", "shouldShowNewMark", "updateNewMarkShown", "updateUsedDate", "usedDate", "updateVersion", "version", "app_globalArmAllRelease"}, mv = {1, 1, 15})
public abstract class StyleItem implements java.lang.Cloneable {
    private long editFilterPower;
    private long editMakeupPower;
    @org.jetbrains.annotations.Nullable()
    private com.linecorp.sodacam.android.style.response.StyleResponseItem styleResponseItem;

    public StyleItem() {
        super();
    }

    public final long getEditFilterPower() {
        return editFilterPower;
    }

    public final void setEditFilterPower(long editFilterPower) {
        this.editFilterPower = editFilterPower;
    }

    public final long getEditMakeupPower() {
        return editMakeupPower;
    }

    public final void setEditMakeupPower(long editMakeupPower) {
        this.editMakeupPower = editMakeupPower;
    }

    @org.jetbrains.annotations.Nullable()
    public final com.linecorp.sodacam.android.style.response.StyleResponseItem getStyleResponseItem() {
        return styleResponseItem;
    }

    public final void setStyleResponseItem(@org.jetbrains.annotations.Nullable()
    com.linecorp.sodacam.android.style.response.StyleResponseItem styleResponseItem) {
        this.styleResponseItem = styleResponseItem;
    }

    public abstract boolean isOriginal();

    public abstract boolean isReadyState();

    public abstract boolean isNeedUpdate();

    public abstract boolean isNoneState();

    public abstract void updateUsedDate(long usedDate);

    public abstract void updateVersion(long version);

    public abstract int getThumbnailColor();

    public abstract int getThumbnailId();

    public abstract boolean isNotYetShown();

    public abstract void updateNewMarkShown();

    public abstract boolean shouldAutoDownload();

    public abstract boolean isAutoDownloadType();

    @org.jetbrains.annotations.NotNull()
    public abstract String getName();

    @org.jetbrains.annotations.NotNull()
    public abstract String getDownloadFilePath();

    @org.jetbrains.annotations.NotNull()
    public abstract String getDownloadThumbnail();

    @org.jetbrains.annotations.Nullable()
    public abstract com.linecorp.sodacam.android.kuru.sticker.StickerModel getStickerModel();

    public abstract boolean shouldShowNewMark();

    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Long getVersion();

    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Long getStyleId();

    @org.jetbrains.annotations.Nullable()
    public abstract ReadyStatus getReadyState();

    public abstract void saveMakeupPower(float power);

    public abstract float getMakeupPowerFromPrefs();

    public abstract void saveFilterPower(float power);

    public abstract float getFilterPowerFromPrefs();

    public abstract long getDefaultMakeupPower();

    public abstract long getDefaultFilterPower();

    public abstract boolean screenCaptureMode();

    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.Object clone() {
        try {
            return super.clone();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it, as Kotlin does for checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
