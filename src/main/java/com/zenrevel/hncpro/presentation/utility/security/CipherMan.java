/*
 * Encrypts text with AES-CBC under a key hashed from a password string, and wraps such passwords
 * with RSA. encryptMessage and decryptTemp take the password as it is. decrypt takes it
 * RSA-wrapped, unwraps it with keyDecrypt using the private key from ProfileManager, then does the
 * same AES steps. generateKeys and setMyKeys supply that private key. The AES and key-parsing
 * methods catch failures and return null or the unchanged input; keyEncrypt and keyDecrypt throw.
 */
package com.zenrevel.hncpro.presentation.utility.security;

import android.util.Base64;

import com.zenrevel.hncpro.presentation.utility.Logger;
import com.zenrevel.hncpro.presentation.utility.ProfileManager;
import com.zenrevel.hncpro.presentation.utility.StringUtils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherMan {

    private static final String TAG = "CipherMan";

    private static final String CHARSET = "UTF-8";
    private static final String RSA_PADDING = "/ECB/PKCS1Padding";
    private static final String KEY_GENERATION_ALGORITHM = "RSA";
    private static final String HASH_ALGORITHM = "SHA-256";
    private static final String TRANSFORMATION_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final long RANDOM_SEED = 1000l;


    /**
     * One fixed 16-byte IV shared by all three AES methods; changing it on one side only breaks
     * round trips.
     */
    private static final byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 16 random bytes in Base64 without line breaks give 24 characters: 5 full 3-byte groups plus
     * one padded group.
     */
    public static String generatePassword() {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * SHA-256 of the UTF-8 password yields 32 bytes, an AES-256 key. On failure this returns null,
     * and the caller's cipher.init then throws into its own catch.
     */
    public static SecretKeySpec generateSecretKey(String key) {
        SecretKeySpec secretKeySpec = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            byte[] keyBytes = key.getBytes(CHARSET);
            digest.update(keyBytes, 0, keyBytes.length);
            byte[] shaKey = digest.digest();
            secretKeySpec = new SecretKeySpec(shaKey, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretKeySpec;
    }

    /**
     * PKCS5 pads up to the next 16 bytes; a 5-byte message gives 16 bytes, or 24 Base64
     * characters. Returns null on any failure.
     */
    public static String encryptMessage(String secretKey, String message) {
        try {
            SecretKeySpec secretKeySpec = generateSecretKey(secretKey);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] encryptedBytes = cipher.doFinal(message.getBytes(CHARSET));
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptTemp(String secretKey, String encryptedMessage) {
        try {
            SecretKeySpec secretKeySpec = generateSecretKey(secretKey);
            byte[] messageBytes = Base64.decode(encryptedMessage, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] decryptedBytes = cipher.doFinal(messageBytes);
            return new String(decryptedBytes, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            // The input comes back unchanged, so a failed decryption looks like an ordinary string
            // result.
            return encryptedMessage;
        }
    }

    public static String decrypt(String secretKey, String encryptedMessage) {
        try {
            // Exceptions from keyDecrypt, such as a missing private key, land in the catch below
            // like AES errors.
            SecretKeySpec secretKeySpec = generateSecretKey(keyDecrypt(secretKey));
            byte[] messageBytes = Base64.decode(encryptedMessage, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] decryptedBytes = cipher.doFinal(messageBytes);
            return new String(decryptedBytes, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return encryptedMessage;
        }
    }


    /*
    ENCRYPT USING PUBLIC KEY DECRYPT USING PRIVATE
     */

    public static String keyEncrypt(String message, String publicKey) throws Exception {
        // Null, blank or "null" in any case gives "" instead of an exception.
        if (!StringUtils.isValid(message))
            return "";

        // With a 2048-bit key, PKCS1 padding fits at most 245 plaintext bytes. A 24-character
        // password fits, and the output is 256 bytes.
        Cipher cipher = Cipher.getInstance(KEY_GENERATION_ALGORITHM + RSA_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, generatePublicKeyFromString(publicKey));
        // Base64.DEFAULT adds line breaks, which keyDecrypt's matching flag accepts; 256 bytes
        // become 344 characters plus breaks.
        String encryptedKey = Base64.encodeToString(cipher.doFinal(message.getBytes(CHARSET)), Base64.DEFAULT);
        Logger.Companion.d("keyEncrypt() :: encryptedKey" + encryptedKey);

        return encryptedKey;
    }

    /**
     * Needs the private key that matches keyEncrypt's public key, read back from ProfileManager.
     */
    public static String keyDecrypt(String encryptedKey) throws Exception {
        Logger.Companion.d("keyDecrypt() :: encryptedKey : " + encryptedKey);

        if (!StringUtils.isValid(encryptedKey))
            return "";

        byte[] encryptedBytes = Base64.decode(encryptedKey, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(KEY_GENERATION_ALGORITHM + RSA_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, ProfileManager.getPrivateKey());
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return new String(decryptedBytes, CHARSET);
    }


    /**
     * Expects Base64 of an X.509-encoded RSA public key. It returns null on failure, which makes
     * keyEncrypt's cipher.init throw.
     */
    public static PublicKey generatePublicKeyFromString(String publicKey) {
        Logger.Companion.d("generatePublicKeyFromString :: key : " + publicKey);
        try {
            byte[] data = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);
            return KeyFactory.getInstance(KEY_GENERATION_ALGORITHM)
                    .generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.Companion.d("generatePublicKeyFromString :: " + e.getMessage());
        }
        return null;
    }

    public static PrivateKey getPrivateKey(String privateKey) {
        try {
            byte[] data = Base64.decode(privateKey.getBytes(), Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(data);
            return KeyFactory.getInstance(KEY_GENERATION_ALGORITHM)
                    .generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.Companion.d("generatePrivateKeyFromString :: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null only if no RSA provider exists.
     */
    public static KeyPair generateKeys() {
        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_GENERATION_ALGORITHM);
            keyPairGenerator.initialize(2048, new SecureRandom());
            return keyPairGenerator.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setMyKeys(KeyPair keyPair) {
        ProfileManager.setPublicKey(keyPair.getPublic());
        ProfileManager.setPrivateKey(keyPair.getPrivate());
    }
}
