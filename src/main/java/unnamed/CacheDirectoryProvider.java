/*
 * Picks the directory for a Glide disk LRU cache. The internal cache dir (with cacheName as a
 * subfolder when given) is used if it already exists. Otherwise the external cache dir's
 * equivalent is used if that dir is writable; failing both, the internal path is returned anyway.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

class CacheDirectoryProvider implements DiskLruCacheFactory.CacheDirectoryGetter {
	final Context context;
	final String cacheName;

	CacheDirectoryProvider(Context context, String cacheName) {
		this.context = context;
		this.cacheName = cacheName;
	}

	@Override
	public File getCacheDirectory() {
		File result = context.getCacheDir();
		if (result != null && cacheName != null) {
			result = new File(result, cacheName);
		}
		// Existence is checked on the subfolder, so a missing subfolder falls through to external
		// storage even when the internal root exists.
		if (result != null && result.exists()) {
			return result;
		}
		File externalResult = context.getExternalCacheDir();
		if (externalResult != null && externalResult.canWrite()) {
			if (cacheName != null) {
				return new File(externalResult, cacheName);
			}
			return externalResult;
		}
		// This method never creates a directory, so the path it returns may not exist yet.
		return result;
	}
}
