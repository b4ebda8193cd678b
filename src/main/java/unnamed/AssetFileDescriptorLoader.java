/*
 * Adapts Glide's asset path fetcher to load assets as AssetFileDescriptor objects: loadResource
 * opens the named asset through AssetManager.openFd, and getDataClass reports that type. close
 * casts the loaded data back and hands it to closeDescriptor.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;

public class AssetFileDescriptorLoader extends AssetPathFetcher {

    public AssetFileDescriptorLoader(AssetManager assetManager, String assetName) {
        super(assetManager, assetName);
    }

    @Override
    public Class getDataClass() {
        return AssetFileDescriptor.class;
    }

    @Override
    protected void close(Object data) throws IOException {
        closeDescriptor((AssetFileDescriptor) data);
    }

    @Override
    protected AssetFileDescriptor loadResource(AssetManager assetManager, String assetPath) throws IOException {
        return assetManager.openFd(assetPath);
    }

    /**
     * Protected hook that close delegates to after the cast, so subclasses can change how a
     * descriptor is released.
     */
    protected void closeDescriptor(AssetFileDescriptor data) throws IOException {
        data.close();
    }
}
