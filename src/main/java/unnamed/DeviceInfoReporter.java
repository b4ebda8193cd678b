/*
 * Builds a plain-text device report as bytes. It covers build properties, the package name when a
 * context exists, runtime, system, per-process and disk memory, display data and, if given, a
 * stack trace. Each section helper writes lines to one PrintStream over an in-memory buffer. A
 * failure partway is logged, and the lines written so far are still returned, because the stream
 * is closed and read after the catch.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import com.linecorp.sodacam.android.utils.StringUtils2;

class DeviceInfoReporter {
	/**
	 * Both arguments may be null: a null config drops the package and display lines and prints No
	 * Information for system memory, and a null throwable skips the trace.
	 */
	@SuppressWarnings("deprecation")
	public static byte[] buildDeviceInfo(NeloConfig nelo2Config, Throwable th) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream ps = new PrintStream(baos);
		try {
			ps.println("Product: " + Build.PRODUCT);
			ps.println("CPU_ABI: " + Build.CPU_ABI);
			ps.println("TAGS: " + Build.TAGS);
			ps.println("VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE);
			ps.println("MODEL: " + Build.MODEL);
			ps.println("SDK: " + Build.VERSION.SDK_INT);
			ps.println("VERSION.RELEASE: " + Build.VERSION.RELEASE);
			ps.println("DEVICE: " + Build.DEVICE);
			ps.println("DISPLAY: " + Build.DISPLAY);
			ps.println("BRAND: " + Build.BRAND);
			ps.println("BOARD: " + Build.BOARD);
			ps.println("FINGERPRINT: " + Build.FINGERPRINT);
			if (nelo2Config != null && nelo2Config.context != null && StringUtils2.isNotBlank(nelo2Config.context.getPackageName())) {
				ps.println("PACKAGE: " + nelo2Config.context.getPackageName());
			}
			ps.println("ID: " + Build.ID);
			ps.println("MANUFACTURER: " + Build.MANUFACTURER);
			ps.println("USER: " + Build.USER);
			runtimeMemInfo(ps);
			memoryInfo(ps, nelo2Config);
			debugMemoryInfo(ps);
			diskInfo(ps);
			displayInfo(ps, nelo2Config);
			if (th != null) {
				th.printStackTrace(ps);
			}
		} catch (Exception e) {
			Log.e("[NELO2]", "[DeviceInfo] getDeviceInformationString error occur : " + e);
		}
		ps.close();
		return baos.toByteArray();
	}

	/**
	 * Bytes become kB by integer division, e.g. total 8,388,608 bytes → 8192 kB; used is derived
	 * as total minus free rather than read.
	 */
	private static void runtimeMemInfo(PrintStream ps) {
		final Runtime runtime = Runtime.getRuntime();
		final int memoryTotal = (int) (runtime.totalMemory() / 1024);
		final int memoryFree = (int) (runtime.freeMemory() / 1024);
		final int memoryUsed = memoryTotal - memoryFree;
		ps.println("[Runtime memory] total: " + memoryTotal + "kB, used: " + memoryUsed + "kB, free: " + memoryFree + "kB");
	}

	/**
	 * Reports available system memory in kB and the low-memory flag; without a context or the
	 * service it writes a No Information line instead.
	 */
	private static void memoryInfo(PrintStream ps, NeloConfig nelo2Config) {
		if (nelo2Config != null && nelo2Config.context != null) {
			final ActivityManager am = (ActivityManager) nelo2Config.context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(memoryInfo);
				ps.println("[MemoryInfo] availMem: " + (int) (memoryInfo.availMem / 1024) + "kB" + ", lowMemory: " + memoryInfo.lowMemory);
			} else {
				ps.println("[MemoryInfo] No Information");
			}
		} else {
			ps.println("[MemoryInfo] No Information");
		}

	}

	/**
	 * Debug.MemoryInfo fields are already in kB, so they are printed without conversion.
	 */
	private static void debugMemoryInfo(PrintStream ps) {
		final Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(debugMemoryInfo);

		@SuppressWarnings("deprecation")
		final long dalvikPss = debugMemoryInfo.dalvikPss;
		final long dalvikPrivateDirty = debugMemoryInfo.dalvikPrivateDirty;
		final long dalvikSharedDirty = debugMemoryInfo.dalvikSharedDirty;
		final long nativePss = debugMemoryInfo.nativePss;
		final long nativePrivateDirty = debugMemoryInfo.nativePrivateDirty;
		final long nativeSharedDirty = debugMemoryInfo.nativeSharedDirty;
		final long otherPss = debugMemoryInfo.otherPss;
		final long otherPrivateDirty = debugMemoryInfo.otherPrivateDirty;
		final long otherSharedDirty = debugMemoryInfo.otherSharedDirty;

		ps.println("[Debug.MemoryInfo] dalvikPss: " + dalvikPss + "kB" + ", dalvikPrivateDirty: " + dalvikPrivateDirty + "kB" + ", dalvikSharedDirty: " + dalvikSharedDirty + "kB" + ", nativePss: " + nativePss + "kB" + ", nativePrivateDirty: " + nativePrivateDirty + "kB" + ", nativeSharedDirty: " + nativeSharedDirty + "kB"
				+ ", otherPss: " + otherPss + "kB" + ", otherPrivateDirty: " + otherPrivateDirty + "kB" + ", otherSharedDirty: " + otherSharedDirty + "kB");
	}

	@SuppressWarnings("deprecation")
	private static void diskInfo(PrintStream ps) {
		appendDiskInfo("Internal Disk", ps, Environment.getDataDirectory());
	}

	/**
	 * Space is block size × block count, e.g. 4096-byte blocks × 1000 = 4,096,000 bytes → 4000 kB;
	 * used counts blocks not available to apps. Any exception writes a No information line, so a
	 * disk error cannot abort the report.
	 */
	private static void appendDiskInfo(final String diskName, final PrintStream ps, final File directory) {
		try {
			if (directory != null) {
				final StatFs stat = new StatFs(directory.getPath());
				final long blockSize = stat.getBlockSize();
				final long totalBlocks = stat.getBlockCount();
				final long availableBlocks = stat.getAvailableBlocks();
				final long totalSpace = blockSize * totalBlocks;
				final long availableSpace = availableBlocks * blockSize;
				ps.println("[DiskInfo." + diskName + "] total: " + totalSpace / 1024 + "kB, used: " + (totalBlocks - availableBlocks) * blockSize / 1024 + "kB, free: " + availableSpace / 1024 + "kB");
			} else {
				ps.println("[DiskInfo." + diskName + "] No information");
			}
		} catch (Exception e) {
			ps.println("[DiskInfo] " + diskName + " No information");
		}
	}

	/**
	 * Uses print, not println, so no line break follows this last section; nothing is written for
	 * a null config.
	 */
	private static void displayInfo(PrintStream ps, NeloConfig nelo2Config) {
		if (nelo2Config != null) {
			ps.print("[Display] " + com.nhncorp.nelo2.android.util.b.U(nelo2Config.context));
		}
	}
}
