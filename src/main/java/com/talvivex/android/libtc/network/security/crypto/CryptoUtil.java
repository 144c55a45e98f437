/*
 * Encoding and cipher helpers for the handshake: RSA public-key parsing, RSA encryption and
 * decryption in slices, Base64 conversion, and AES/ECB with a Base64 form that swaps '+' and '/'
 * for '!' and '-'. Most helpers catch their own exceptions and return null, empty text or the
 * input unchanged instead of throwing, so callers must check results.
 */
package com.talvivex.android.libtc.network.security.crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CryptoUtil {

    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo encoding. Empty input or any decode or key
     * error yields null.
     */
    public static PublicKey parsePublicKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                byte[] publicKeyBytes = Base64.decode(key, Base64.DEFAULT);
                X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                return keyFactory.generatePublic(publicKeySpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * Encrypts the default-charset bytes of content in slices of at most MAX_ENCRYPT_BLOCK bytes,
     * one doFinal per slice, and joins the outputs. For 300 bytes the slices are 117, 117 and 66.
     * A null key, empty content or any failure returns null.
     */
    public static byte[] rsaEncrypt(PublicKey key, String content) {
        if (key == null || TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] data = content.getBytes();
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet <= MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                } else {
                    cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                }
                out.write(cache, 0, cache.length);
                i++;
                // Recomputing the offset from the slice count gives the same positions as adding
                // MAX_ENCRYPT_BLOCK each time.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();

            return encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * Splits content into slices of MAX_DECRYPT_BLOCK bytes, decrypts each on its own and joins
     * the results. For example, 256 bytes make two slices of 128. Null content returns null, and
     * any failure returns the input bytes unchanged.
     */
    public static byte[] rsaDecrypt(PublicKey key, byte[] content) {
        try {
            if (content != null) {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                int inputLen = content.length;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int offSet = 0;
                byte[] cache;
                int i = 0;
                // 对数据分段解密
                while (inputLen - offSet > 0) {
                    if (inputLen - offSet <= MAX_DECRYPT_BLOCK) {
                        cache = cipher.doFinal(content, offSet, inputLen - offSet);
                    } else {
                        cache = cipher.doFinal(content, offSet, MAX_DECRYPT_BLOCK);
                    }
                    out.write(cache, 0, cache.length);
                    i++;
                    offSet = i * MAX_DECRYPT_BLOCK;
                }
                byte[] decryptedData = out.toByteArray();
                out.close();

                return decryptedData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static byte[] base64Encode(byte[] data) {
        if (data != null) {
            // NO_WRAP keeps the output on one line, with no line breaks.
            return Base64.encode(data, Base64.NO_WRAP);
        }
        return null;
    }

    public static byte[] base64Decode(String data) {
        // Empty input gives null. So does text that is not valid Base64, which is also logged.
        if (!TextUtils.isEmpty(data)) {
            try {
                return Base64.decode(data.getBytes(), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                Log.e("CryptoUtil", "not base64: " + data);
            }
        }
        return null;
    }

    /**
     * AES加密
     */
    public static String aesEncrypt(String text, String key) {
        // 判断Key是否为空及是否为16位
        if (key == null) {
            Log.e("Encrypt", "Key为空null");
            return text;
        }
        if (key.length() != 16) {
            Log.e("Encrypt", "Key长度不是16位");
            return text;
        }
        try {
            // The key's UTF-8 bytes form the AES key. On a null or wrong-length key, or any
            // failure, the plain text is returned unchanged, so the result alone does not show
            // whether encryption happened.
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(text.getBytes("utf-8"));
            String result = bytesToString(base64Encode(encrypted));
            result = result.replaceAll("\\+", "!");
            result = result.replaceAll("/", "-");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * AES解密
     */
    public static String aesDecrypt(String text, String key) {
        // A null or wrong-length key gives an empty string. A decryption failure returns the text
        // after the '!' and '-' swaps have been undone.
        try {
            // 判断Key是否正确
            if (key == null) {
                Log.e("AESUtil", "Key为空null");
                return "";
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                Log.e("AESUtil", "Key长度不是16位");
                return "";
            }

            // Reverses the character swaps aesEncrypt applies, before Base64 decoding.
            text = text.replaceAll("!", "+");
            text = text.replaceAll("-", "/");
            byte[] encrypted = base64Decode(text);

            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] original = cipher.doFinal(encrypted);
            return bytesToString(original);
        } catch (Exception ex) {
            Log.e("AESUtil", "AES解密出错！ " + text);
        }
        return text;
    }

    /**
     * Null or empty input yields an empty string, and so does a failed decode.
     */
    public static String bytesToString(byte[] content) {
        String text = "";
        if (content == null || content.length == 0) {
            return text;
        }

        try {
            text = new String(content, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

}
