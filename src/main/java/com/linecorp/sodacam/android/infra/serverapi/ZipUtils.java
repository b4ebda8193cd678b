/*
 * Extracts a zip archive with zip4j into a target directory and times the extraction with a
 * Profiler. It returns true on success. A ZipException is logged as a warning and makes the method
 * return false. The password is applied only when the archive reports that it is encrypted.
 */
package com.linecorp.sodacam.android.infra.serverapi;

import unnamed.DebugSettings;
import unnamed.TaggedLogger;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import unnamed.Profiler;

public class ZipUtils {
   static final TaggedLogger LOG = new TaggedLogger("food");

   public static boolean unzip(String srcPath, String dstPath, String password) {
      if(DebugSettings.isDebug()) {
         LOG.debug("zip srcPath:" + srcPath);
         LOG.debug("zip dstPath:" + dstPath);
      }

      Profiler profiler = new Profiler(LOG);
      profiler.tick();

      boolean result;
      try {
         ZipFile zipFile = new ZipFile(srcPath);
         if(zipFile.isEncrypted()) {
            // For encrypted archives the password must not be null, since toCharArray would then
            // throw a NullPointerException that the ZipException handler does not catch.
            zipFile.setPassword(password.toCharArray());
         }

         zipFile.extractAll(dstPath);
      } catch (ZipException e) {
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
