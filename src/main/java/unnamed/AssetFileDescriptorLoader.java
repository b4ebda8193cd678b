package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

/**
 * Asset loader whose data type is AssetFileDescriptor.
 */
public class AssetFileDescriptorLoader extends AssetLoader {

    public AssetFileDescriptorLoader(AssetManager assetManager, String assetName) {
        super(assetManager, assetName);
    }

    @Override
    public Class getDataClass() {
        return AssetFileDescriptor.class;
    }

    @Override
    protected void closeResource(Object data) throws IOException {
        // data must be an AssetFileDescriptor, otherwise the cast throws.
        closeDescriptor((AssetFileDescriptor) data);
    }

    @Override
    protected AssetFileDescriptor openDescriptor(AssetManager assetManager, String assetPath) throws IOException {
        // openFd throws an IOException for missing or compressed assets.
        return assetManager.openFd(assetPath);
    }

    protected void closeDescriptor(AssetFileDescriptor data) throws IOException {
        data.close();
    }
}
