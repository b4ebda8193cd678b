/*
 * Caches one CacheKey per package name in a process-wide concurrent map, so repeated lookups
 * return the same key. On a miss, the version code from PackageManager is wrapped in a
 * VersionSignature. putIfAbsent settles races, so every concurrent caller ends up with whichever
 * key was stored first.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Returns a per-package key based on the package's version code, or on a random UUID if the package info
 * cannot be resolved.
 */
public final class AppVersionSignature {
	private static final ConcurrentMap<String, CacheKey> signatureCache = new ConcurrentHashMap<>();

	@NonNull
	public static CacheKey getVersionSignature(@NonNull Context context) {
		String packageName = context.getPackageName();
		CacheKey result = signatureCache.get(packageName);
		if (result == null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
			}
			// A failed package lookup gives a random UUID. That key differs between processes but
			// stays fixed within this one because it is cached.
			String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
			result = new VersionSignature(versionCode);
			CacheKey temp = signatureCache.putIfAbsent(packageName, result);
			// Another thread stored a key first, so its key is returned and the one built here is
			// dropped.
			if (temp != null) {
				result = temp;
			}
		}
		return result;
	}
}
