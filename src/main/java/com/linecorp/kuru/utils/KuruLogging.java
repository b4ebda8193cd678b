/*
 * One shared log tagged kuru_debug, aliased as CUR_LOG, and two profilers that both report through
 * that same log.
 */
package com.linecorp.kuru.utils;

import com.linecorp.b612.android.base.util.HandyProfiler;

public class KuruLogging {
  public static final KuruLog K_LOG = new KuruLog("kuru_debug");
  public static final KuruLog CUR_LOG = K_LOG;
  public static final HandyProfiler PROFILER = new HandyProfiler(CUR_LOG);
  public static final HandyProfiler PART_PROF = new HandyProfiler(CUR_LOG);
}
