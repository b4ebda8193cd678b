package com.linecorp.sodacam.android.kuru.makeup;

import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import unnamed.Region;
import unnamed.RegionHolder;

@Metadata(
   d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0006\u0010\u000b\u001a\u00020\fJ\u0006\u0010\r\u001a\u00020\u000eR\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n¨\u0006\u000f"},
   d2 = {"Lcom/linecorp/sodacam/android/kuru/makeup/MakeupManager;", "", "()V", "ORIGIANL_ID", "", "makeupModelList", "Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupModelList;", "getMakeupModelList", "()Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupModelList;", "setMakeupModelList", "(Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupModelList;)V", "createOrigianl", "Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupModel;", "init", "", "app_globalArmAllRelease"},
   mv = {1, 1, 15}
)
public final class MakeupManager {
   public static final int ORIGIANL_ID = 3000;
   @NotNull
   private static MakeupModelList makeupModelList = new MakeupModelList(new ArrayList<>());
   public static final MakeupManager INSTANCE = new MakeupManager();

   private MakeupManager() {}

   @NotNull
   public final MakeupModelList getMakeupModelList() {
      return makeupModelList;
   }

   public final void setMakeupModelList(@NotNull MakeupModelList makeupModelList) {
      MakeupManager.makeupModelList = makeupModelList;
   }

   @NotNull
   public final MakeupModel createOrigianl() {
      // Entry without makeup; all fields except the id keep their defaults.
      MakeupModel original = new MakeupModel(3000, null, 0, null, null, null, 62, null);
      return original;
   }

   public final void init() {
      Region region = RegionHolder.region;
      if(region != null) {
         switch(region) {
         case GLOBAL:
            makeupModelList = (new MakeupJsonParsor()).loadJson("makeup/makeupset/global/makeupset.json");
            break;
         case CHINA:
            makeupModelList = (new MakeupJsonParsor()).loadJson("makeup/makeupset/cn/makeupset.json");
            break;
         default:
            break;
         }
      }

      MakeupModel original = this.createOrigianl();
      makeupModelList.getList().add(0, original);
   }
}
