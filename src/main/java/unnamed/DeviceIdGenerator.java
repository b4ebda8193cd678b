/*
 * Builds a device identifier from the Android ID, or else from a random UUID kept in a file. The
 * chosen value is hashed with MD5, written as lowercase hex, cut to its last 23 characters and
 * prefixed with a one-letter tag. getDeviceId drives the path, calling getRandomId only when no
 * Android ID is found and buildId for the hashing and trimming.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

abstract class DeviceIdGenerator {


    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // The mask undoes sign extension: byte 0xAB becomes int 0xFFFFFFAB, >>> 4 gives
            // 0x0FFFFFFA, and the mask leaves 0xA, which is printed as 'a'.
            int h = b >>> 4 & 0x0F;

            // high nibble first, then low nibble
            for (int count = 0; count < 2; count++) {
                if (0 <= h && h <= 9) {
                    sb.append((char) ('0' + h));
                } else {
                    sb.append((char) ('a' + h - 10));
                }
                h = b & 0x0F;
            }
        }
        return sb.toString();
    }

    public static String buildId(String prefix, String str) throws NoSuchAlgorithmException {
        String longId = md5(str);
        // An MD5 hex string has 32 characters, so offset is 9 and the last 23 are kept; with a
        // one-letter tag the id is 24 characters long.
        int offset = longId.length() - 23;
        return prefix + longId.substring(offset, longId.length());
    }

    public static String md5(String str) throws NoSuchAlgorithmException {
        String result;
        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // under different charsets.
        md.update(str.getBytes());
        byte[] digest = md.digest();
        md.reset();
        result = new String(toHex(digest));
        return result;
    }

    static String getRandomId() {
        String path = "rand_id.mhg";
        String id = DeviceIdUtil.read(SodaApplication.getContext(), path);
        // A missing or empty stored id is replaced by a new UUID, which is written back so that
        // later calls return the same value.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            DeviceIdUtil.write(SodaApplication.getContext(), id, path);
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        String androidID;
        String tag = "a";
        try {
            androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // When android_id is empty, the value comes from getRandomId and the tag ends up as
            // "e".
            if (StringUtils2.isEmpty(androidID)) {
                androidID = "";
                tag = "d";
                if (StringUtils2.isEmpty(androidID)) {
                    androidID = DeviceIdGenerator.getRandomId();
                    tag = "e";
                }
            }
            return DeviceIdGenerator.buildId(tag, androidID);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
