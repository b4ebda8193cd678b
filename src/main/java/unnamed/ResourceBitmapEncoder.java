/*
 * Encodes a drawable resource to a file. It takes the bitmap out of the BitmapDrawable, wraps it
 * in a BitmapResource tied to the pool and hands it to the bitmap encoder. The encode strategy is
 * the delegate's as well.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import java.io.File;
import com.bumptech.glide.load.Options;

public class ResourceBitmapEncoder implements Encoder {
	private final BitmapPool bitmapPool;
	private final Encoder<Bitmap> bitmapEncoder;

	public ResourceBitmapEncoder(BitmapPool bitmapPool, Encoder<Bitmap> bitmapEncoder) {
		this.bitmapPool = bitmapPool;
		this.bitmapEncoder = bitmapEncoder;
	}

	@Override
	public boolean encode(@NonNull Object data, @NonNull File file, @NonNull Options options) {
		// The casts expect a Resource holding a BitmapDrawable; any other data throws
		// ClassCastException.
		Resource resource = (Resource) data;
		Bitmap bitmap = ((BitmapDrawable) resource.get()).getBitmap();
		return bitmapEncoder.encode(new BitmapResource(bitmap, bitmapPool), file, options);
	}

	@Override
	@NonNull
	public CacheStrategy2 getEncodeStrategy(@NonNull Options options) {
		return bitmapEncoder.getEncodeStrategy(options);
	}
}
