/*
 * Converts between hex text and DES-CBC ciphertext with PKCS5 padding, where the key string
 * supplies both the DES key and the IV. Decryption turns hex into bytes with hexToBytes and
 * decodes the plaintext as GB2312. Encryption encodes the plaintext as UTF-8, and the fixed-key
 * wrappers render the cipher bytes through bytesToHex as upper-case ASCII bytes, either plain or
 * with a zero byte after each one. The fixed-key methods delegate to the WithKey methods.
 */
package com.yx.corelib.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {



    //16进制 关于DES文件解密
    public static byte[] hexToBytes(String hexString) {
        // Two hex digits make one byte, so an odd trailing digit is dropped; e.g. "0aFF" gives len
        // 2 and bytes {0x0A, -1}, since Integer.valueOf("FF", 16) is 255 and byteValue() wraps it
        // to -1. A non-hex pair throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    //使用固定密钥解密十六进制密文
    public static String decryptDes(String content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The key doubles as the CBC IV in decryptDesWithKey, so it has to encode to exactly 8
        // bytes.
        String key = "YOUR_KEY";
        return decryptDesWithKey(content, key);
    }

    public static String decryptDesWithKey(String content, String key) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The byte count of the decoded input must be a multiple of 8, the DES block size, or
        // doFinal throws IllegalBlockSizeException.
        byte[] input = hexToBytes(content);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec takes the first 8 key bytes, and the same bytes become the IV, which DES-CBC
        // requires to be exactly 8 bytes long. GB2312 and UTF-8 give the same bytes for an ASCII
        // key, so this matches the key that encryptDesWithKey builds from such a string.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("gb2312"));

        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Key secretKey = factory.generateSecret(desKeySpec);
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(
                key.getBytes("gb2312"));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
        byte[] data = cipher.doFinal(input);
        // The decrypted bytes are decoded as GB2312 text.
        return new String(data, "gb2312");
    }


    //使用固定密钥加密，返回大写十六进制字符串的字节
    public static byte[] encryptDesUpperBytes(String content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String key = "YOUR_KEY";
        // The cipher bytes become upper-case hex. getBytes() maps each ASCII hex digit to one
        // byte, so 8 cipher bytes give 16 output bytes.
        byte[] input = encryptDesWithKey(content, key);
        String bytesToHex = bytesToHex(input);
        String upperCase = bytesToHex.toUpperCase();
        return upperCase.getBytes();
    }


    public static byte[] encryptDesUtf16Bytes(String content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String key = "YOUR_KEY";
        byte[] input = encryptDesWithKey(content, key);
        String bytesToHex = bytesToHex(input);
        String upperCase = bytesToHex.toUpperCase();
        byte[] bytes = upperCase.getBytes();
        // Each ASCII hex byte is followed by a zero byte, which is the UTF-16LE form of the hex
        // string; e.g. "A1" becomes {0x41, 0, 0x31, 0}, doubling the length.
        byte[] byteArr = new byte[bytes.length * 2];
        // 每个字节后补0
        for (int i = 0; i < bytes.length; i++) {
            byteArr[2 * i] = bytes[i];
            byteArr[2 * i + 1] = 0;
        }
        return byteArr;
    }


    public static byte[] encryptDesWithKey(String content, String key)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Key secretKey = factory.generateSecret(desKeySpec);
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(
                key.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
        // PKCS5 padding always adds 1 to 8 bytes, so n UTF-8 input bytes give 8*(n/8+1) cipher
        // bytes; e.g. 5 bytes give 8, and 8 bytes give 16.
        byte[] data = cipher.doFinal(content.getBytes("UTF-8"));
        return data;
    }

    public static String bytesToHex(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff stops sign extension, so byte -1 prints as "ff" rather than
            // "ffffffff". A value below 16, such as 10, prints as "a" and is padded to "0a". The
            // output is lower case.
            String plainText = Integer.toHexString(0xff & data[i]);
            if (plainText.length() < 2)
                plainText = "0" + plainText;
            buffer.append(plainText);
        }
        return buffer.toString();
    }
}
