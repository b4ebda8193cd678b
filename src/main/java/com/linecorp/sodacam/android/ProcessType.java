/*
 * Classifies the running process by the part of its name after the package name: the bare package
 * name is MAIN, a :pushservice suffix is FOR_PUSH, and anything else is ETC.
 */
package com.linecorp.sodacam.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public enum ProcessType {
  MAIN(true, ""), FOR_PUSH(false, ":pushservice"), ETC(false, "");
  String suffix = "";

  ProcessType(boolean isMain, String suffix) {
    this.suffix = suffix;
  }

  public boolean isMainProcess() {
    return this == ProcessType.MAIN;
  }

  // resolves the current process by its name suffix after the package name
  public static ProcessType currentProcessType(Context context) {
    int pid = android.os.Process.myPid();
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
    Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
    // Stays empty when no running process has this pid, which ends in ETC.
    String processName = "";
    while (i.hasNext()) {
      ActivityManager.RunningAppProcessInfo info = i.next();
      if (info.pid == pid) {
        processName = info.processName;
        break;
      }
    }
    String packageName = context.getPackageName();
    if (processName.equals(packageName)) return ProcessType.MAIN;

    // Example: for process name pkg:pushservice the leftover is :pushservice, matching FOR_PUSH;
    // MAIN and ETC have an empty suffix, so a non-empty leftover never matches them.
    if (processName.contains(packageName)) {
      processName = processName.substring(packageName.length());
      for(ProcessType pt : ProcessType.values()) {
        if(pt.suffix.equals(processName)) {
          return pt;
        }
      }
    }

    return ProcessType.ETC;
  }
}
