/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, treating null as the empty
 * string.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {

    public static String md5(String input) {
        try {
            final String realInput = input == null ? "" : input;

            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] buff = md.digest(realInput.getBytes());
            // Signum 1 reads the digest as a positive number, so no minus sign appears.
            // toString(16) drops leading zeros, which the padding restores: a digest starting with
            // 0x0f yields 31 digits and gets one '0'.
            BigInteger bigInt = new BigInteger(1, buff);
            String hex = bigInt.toString(16);
            int paddingSize = 32 - hex.length();

            if (paddingSize > 0) {
                StringBuilder sb = new StringBuilder(32);
                for (int i = 0; i < paddingSize; ++i) {
                    sb.append('0');
                }
                sb.append(hex);
                hex = sb.toString();
            }

            return hex;
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked so callers need no handling.
            throw new RuntimeException(e);
        }
    }
}
