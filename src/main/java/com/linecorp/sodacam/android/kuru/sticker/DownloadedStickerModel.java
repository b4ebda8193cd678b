package com.linecorp.sodacam.android.kuru.sticker;

import com.fendezo.sticker.model.sticker.DownloadedSticker;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.sodacam.android.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import kotlin.text.StringsKt;

@Metadata(
        d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\n\u0010\t\u001a\u0004\u0018\u00010\u0004H\u0016J\b\u0010\n\u001a\u00020\u0006H\u0016J\b\u0010\u000b\u001a\u00020\u0006H\u0016J\u0010\u0010\f\u001a\u00020\u00062\u0006\u0010\r\u001a\u00020\u0006H\u0002J\b\u0010\u000e\u001a\u00020\u000fH\u0002J\u0010\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0011\u001a\u00020\u0006H\u0016J\u0010\u0010\u0012\u001a\u00020\u00012\u0006\u0010\u0007\u001a\u00020\u0006H\u0016R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013",
        d2 = {"Lcom/linecorp/sodacam/android/kuru/sticker/DownloadedStickerModel;", "Lcom/linecorp/sodacam/android/kuru/sticker/StickerModel;", "()V", "downloadedSticker", "Lcom/linecorp/kale/android/camera/shooting/sticker/DownloadedSticker;", "encryptionSuffix", "", "folderPath", "jsonPath", "getDownloadedSticker", "getEncryptionSuffix", "getFolderPath", "getJsonPath", "folder", "loadJson", "", "setEncryptionSuffix", "suffix", "setFolderPathAndLoadJson", "app_globalArmAllRelease"},
        mv = {1, 1, 15})
public final class DownloadedStickerModel implements StickerModel {
    private DownloadedSticker downloadedSticker;
    private String folderPath = "";
    private String jsonPath = "";
    private String encryptionSuffix = "";

    @Override
    @Nullable
    public DownloadedSticker getDownloadedSticker() {
        return this.downloadedSticker;
    }

    @Override
    @NotNull
    public String getFolderPath() {
        return this.folderPath;
    }

    @Override
    @NotNull
    public StickerModel setFolderPathAndLoadJson(@NotNull String folderPath) {
        Intrinsics.checkParameterIsNotNull(folderPath, "folderPath");
        this.folderPath = folderPath;
        this.jsonPath = folderPath + "/" + getJsonPath(folderPath);
        loadJson();
        return this;
    }

    private final String getJsonPath(String folder) {
        try {
            String[] files = (new File(folder)).list();
            if (files != null)
                for (String str : files) {
                    Intrinsics.checkExpressionValueIsNotNull(str, "it");
                    if (StringsKt.contains$default(str, (new File(folder)).getName() + ".json", false, 2, null))
                        return str;
                }
        } catch (Exception exception) {
            return "";
        }
        return "";
    }

    private final void loadJson() {
        try {
            DownloadedSticker downloadedSticker = DownloadedSticker.fromJson(FileUtils.readFileText(this.jsonPath), getFolderPath());

            List<StickerItem> lastList = downloadedSticker.items;
            Intrinsics.checkExpressionValueIsNotNull(lastList, "items");
            Collection destination = new ArrayList();
            Iterator iterator = lastList.iterator();
            StickerItem item;
            while (iterator.hasNext()) {
                Object element = iterator.next();
                item = (StickerItem) element;
                if(item.drawType != null) destination.add(element);
            }
            List FLastList = CollectionsKt.toList((Iterable) destination);
            downloadedSticker.items = FLastList;

            downloadedSticker.populate();
            this.downloadedSticker = downloadedSticker;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable unchanged, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    @NotNull
    public String getEncryptionSuffix() {
        return this.encryptionSuffix;
    }

    @Override
    public void setEncryptionSuffix(@NotNull String suffix) {
        Intrinsics.checkParameterIsNotNull(suffix, "suffix");
        this.encryptionSuffix = suffix;
    }
}
