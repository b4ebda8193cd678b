/*
 * Splits zip4j-style AES key material. One PBKDF2 run yields the key bytes, the MAC key bytes and
 * a 2-byte password verifier, laid out back to back, and the other helpers slice that array using
 * the lengths of the chosen AesKeyStrength. deriveKey must run first, because extractVerifier,
 * createAesKey and createMacKey all read from its result. fillCounterBlock separately fills a
 * 16-byte counter block.
 */
package unnamed;

import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.AesKeyStrength;

public abstract class AesKeyUtils {
    public static byte[] deriveKey(byte[] salt, char[] password, AesKeyStrength keyStrength) throws ZipException {
        // The derivation settings are HmacSHA1, the ISO-8859-1 name, the salt and 1000 iterations.
        PbkdfParams pbkdfParams = new PbkdfParams("HmacSHA1", "ISO-8859-1", salt, 1000);
        KeyDerivation keyDerivation = new KeyDerivation(pbkdfParams);
        int keyLength = keyStrength.getKeyLength();
        int macLength = keyStrength.getMacLength();
        // For a 32-byte key and a 32-byte MAC length this asks for 66 bytes: the key at 0..31, the
        // MAC key at 32..63 and the verifier at 64..65.
        byte[] derivedKeyBytes = keyDerivation.deriveBytes(password, keyLength + macLength + 2);
        // A null or wrong-length result is rejected, so the later slicing never reads past the end
        // of the array.
        if (derivedKeyBytes == null || derivedKeyBytes.length != keyLength + macLength + 2) {
            throw new ZipException(String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]", keyLength, macLength));
        }
        return derivedKeyBytes;
    }

    public static byte[] extractVerifier(byte[] derivedKey, AesKeyStrength keyStrength) {
        byte[] verifier = new byte[2];
        // The verifier starts right after the key and MAC bytes.
        System.arraycopy(derivedKey, keyStrength.getKeyLength() + keyStrength.getMacLength(), verifier, 0, 2);
        return verifier;
    }

    public static void fillCounterBlock(byte[] ctrBlock, int counter) {
        // Stores the counter little-endian in bytes 0..3, so 0x01020304 gives 04 03 02 01; bytes
        // 4..15 are zeroed, so ctrBlock needs at least 16 bytes.
        ctrBlock[0] = (byte) counter;
        ctrBlock[1] = (byte) (counter >> 8);
        ctrBlock[2] = (byte) (counter >> 16);
        ctrBlock[3] = (byte) (counter >> 24);
        for (int i = 4; i <= 15; i++) {
            ctrBlock[i] = 0;
        }
    }

    public static AESEngine createAesKey(byte[] derivedKey, AesKeyStrength keyStrength) throws ZipException {
        int keyLength = keyStrength.getKeyLength();
        byte[] keyBytes = new byte[keyLength];
        System.arraycopy(derivedKey, 0, keyBytes, 0, keyLength);
        return new AESEngine(keyBytes);
    }

    public static MacBasedPRF createMacKey(byte[] derivedKey, AesKeyStrength keyStrength) {
        int keyLength = keyStrength.getKeyLength();
        int macLength = keyStrength.getMacLength();
        byte[] macKeyBytes = new byte[macLength];
        // The MAC key is the slice right after the AES key bytes.
        System.arraycopy(derivedKey, keyLength, macKeyBytes, 0, macKeyBytes.length);
        MacBasedPRF hmacAuthenticator = new MacBasedPRF("HmacSHA1");
        hmacAuthenticator.init(macKeyBytes);
        return hmacAuthenticator;
    }
}
