package com.linecorp.sodacam.android.kuru.makeup;

import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata(
   d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004¨\u0006\u0005"},
   d2 = {"Lcom/linecorp/sodacam/android/kuru/makeup/MakeupModelGlobalFactory;", "", "()V", "get", "Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupModelList;", "app_globalArmAllRelease"},
   mv = {1, 1, 15}
)
public final class MakeupModelGlobalFactory {
   @NotNull
   public final MakeupModelList get() {
      MakeupModelList list = (new MakeupJsonParsor()).loadJson("makeup/makeupset/global/makeupset.json");
      return list;
   }
}
