/*
 * Encrypts a UTF-8 string with a given key and a fresh 12-byte nonce, and returns both the nonce
 * and the ciphertext as Base64 strings so the caller can keep them together.
 */
package unnamed;

import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class AesEncryptor {
    public static Pair encrypt(SecretKey secretKey, String plain) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] nonce = new SecureRandom().generateSeed(12);
        // Mode 1 is Cipher.ENCRYPT_MODE, and CipherProvider receives the nonce and key to set up
        // the cipher.
        Cipher cipher = CipherProvider.getCipher(1, nonce, secretKey);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(baos, cipher);
        cipherOutputStream.write(plain.getBytes("UTF-8"));
        // Closing the stream runs the cipher's final step, so the ciphertext is complete only
        // after this call and must be read after it.
        cipherOutputStream.close();
        byte[] encryptedData = baos.toByteArray();
        baos.close();
        String encryptedDataStr = Base64.encodeToString(encryptedData, 0);
        // Flag 0 is Base64.DEFAULT; the pair holds the nonce first and the ciphertext second.
        return new Pair<>(Base64.encodeToString(nonce, 0), encryptedDataStr);
    }
}
