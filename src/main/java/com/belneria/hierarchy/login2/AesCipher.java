package com.belneria.hierarchy.login2;

import android.text.TextUtils;
import android.util.Base64;

import com.ralsatec.global.utils.ConstantUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the cached third-party tokens and the saved passwords. The cipher text is Base64, so it
 * can be kept as a String.
 */
public class AesCipher {

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data), Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
    }

    /** A password as it is kept on the device: encrypted with the app key, as the tokens are. */
    public static String encryptPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return password;
        }
        try {
            return new String(encrypt(password.getBytes("UTF-8"), ConstantUtils.AES_ENC_KEY), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The password of a value kept by encryptPassword; a value kept before that is returned as it is. */
    public static String decryptPassword(String saved) {
        if (TextUtils.isEmpty(saved)) {
            return saved;
        }
        try {
            return new String(decrypt(saved.getBytes("UTF-8"), ConstantUtils.AES_ENC_KEY), "UTF-8");
        } catch (Exception e) {
            return saved;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
