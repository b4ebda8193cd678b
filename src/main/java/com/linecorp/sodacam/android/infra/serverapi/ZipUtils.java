package com.linecorp.sodacam.android.infra.serverapi;

import unnamed.DebugSettings;
import unnamed.TaggedLogger;
import unnamed.lA;
import unnamed.uA;
import unnamed.Profiler;

public class ZipUtils {
   static final TaggedLogger LOG = new TaggedLogger("food");

   /**
    * The password is set only when zipFile.Zq() is true. Returns false if a uA is thrown and true
    * otherwise; other exceptions reach the caller.
    */
   public static boolean unzip(String srcPath, String dstPath, String password) {
      // Paths are logged only in debug builds.
      if(DebugSettings.isDebug()) {
         LOG.debug("zip srcPath:" + srcPath);
         LOG.debug("zip dstPath:" + dstPath);
      }

      Profiler profiler = new Profiler(LOG);
      profiler.tick();

      boolean result;
      try {
         lA zipFile = new lA(srcPath);
         if(zipFile.Zq()) {
            zipFile.setPassword(password);
         }

         zipFile.xe(dstPath);
      } catch (uA e) {
         LOG.warn(e);
         profiler.tockWithInfo("unzip failed!!");
         result = false;
         return result;
      }

      profiler.tockWithInfo("unzip time");
      result = true;
      return result;
   }
}
