/*
 * Decides whether the device's CPU can run NEON code paths. When the class loads, a static
 * initializer reads /proc/cpuinfo once into a lowercase string. isNeonSupported then rejects x86
 * and mips ABIs, searches that string for the neon flag, and lets a storage-based switch turn the
 * result off.
 */
package com.linecorp.android.common.jpegturbo;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import unnamed.DebugSettings;
import unnamed.StorageChecker;
import unnamed.TaggedLogger;
import unnamed.Profiler;

public class CpuFeatures {
    
    protected static final TaggedLogger LOG = new TaggedLogger("njapp_native");
    
    private static String x86Abi = "x86";
    private static String mipsAbi = "mips";
	private static String neonFlag = "neon";
    private static String cpuInfo;

    

    static {
        cpuInfo = null;

        Profiler profiler = new Profiler(LOG);
        StringBuilder cpuinfo = new StringBuilder();
        BufferedReader br = null;
        try {
            File file = new File("/proc/cpuinfo");
            br = new BufferedReader(new FileReader(file));
            String tp = null;
            while ((tp = br.readLine()) != null) {
                // Lines are appended without separators, so adjacent lines run together; the later
                // substring search for "neon" still finds it anywhere.
                cpuinfo.append(tp);
            }
        } catch (IOException e) {
            LOG.info(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LOG.warn(e);
                }
            }    
        }
        // If reading fails, this keeps only what was read before the error, possibly nothing, and
        // the NEON check then returns false.
        cpuInfo = cpuinfo.toString().toLowerCase();
        if (DebugSettings.isDebug()) {
            profiler.tockWithInfo("ReadCPUinfo");
        }
    }
    
    public static boolean isNeonSupported() {
        // This is an exact match, so an ABI such as "x86_64" is not rejected here.
        if (Build.CPU_ABI.toLowerCase().equals(x86Abi) ||
                Build.CPU_ABI.toLowerCase().equals(mipsAbi)) {
            return false;
        }

        boolean isNEONSupported = false;
        if (cpuInfo.contains(neonFlag)) {
            LOG.debug("isNeonSupported is true");
            isNEONSupported = true;
        } else {
            LOG.debug("isNeonSupported is false");
            isNEONSupported = false;
        }
        
        // The override can only turn a true result into false.
        if (isNEONSupported && StorageChecker.isNeonDisabled()) {
            isNEONSupported = false;
        }
        
        return isNEONSupported;
    }

}
