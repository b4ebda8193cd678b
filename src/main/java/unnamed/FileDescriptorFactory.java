/*
 * Lets Glide's file loader open files as read-only ParcelFileDescriptors. open may throw
 * FileNotFoundException, getDataClass names the produced type, and close casts the data back and
 * closes it.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class FileDescriptorFactory implements com.bumptech.glide.load.model.FileLoader.FileOpener {
  @Override
  public Object open(File file) throws FileNotFoundException {
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }

  @Override
  public void close(Object data) throws IOException {
    ((ParcelFileDescriptor) data).close();
  }
}
