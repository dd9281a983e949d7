/*
 * Encrypts and decrypts strings with DES under the fixed KEY, mapping UTF-8 text to Base64 without
 * line breaks and back again. Each direction builds a fresh Cipher through getCipher, so no cipher
 * state is kept between calls.
 */
package com.misavio.txmls.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用户id的DES加解密（ECB模式，同一明文总得到同一密文），密文为Base64
 */
public class DesEncryptUtil {

    private static final String KEY = "mls#2016";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String data) {
        try {
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(UTF8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // encrypt wraps the checked exception in an unchecked one. decrypt instead lets every
            // failure, including malformed Base64 or bad padding, reach the caller.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data) throws Exception {
        byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(bytes, UTF8);
    }

    private static Cipher getCipher(int mode) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec needs at least 8 bytes of key material and uses the first 8, so KEY must
        // encode to 8 or more UTF-8 bytes.
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
        return cipher;
    }
}
