package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes a stored device id as a small file in the app's files folder.
 */
public class DeviceIdUtil {
    /**
     * The file's text, or null when it is missing or can't be read.
     */
    public static String read(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = in.read(buffer);
            return read < 0 ? null : new String(buffer, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(Context context, String id, String path) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), path))) {
            out.write(id.getBytes("UTF-8"));
        } catch (IOException e) {
            // The id stays unsaved; the next read makes a new one.
        }
    }
}
