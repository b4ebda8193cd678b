package com.linecorp.kale.android.config;

import com.linecorp.b612.android.base.util.HandyProfiler;

import unnamed.Logger2;

/**
 * The engine's loggers: K_LOG for the kale engine, P_LOG for profiling, R_LOG for rendering. CUR_LOG is K_LOG.
 */
public class KaleLogging {
    public static final Logger2 K_LOG = new Logger2("kale");
    public static final Logger2 CUR_LOG = K_LOG;
    public static final Logger2 P_LOG = new Logger2("kale_profile");
    public static final Logger2 R_LOG = new Logger2("kale_render");
    public static final HandyProfiler PROFILER = new HandyProfiler(P_LOG);
    public static final HandyProfiler R_PROFILER = new HandyProfiler(R_LOG);
}
