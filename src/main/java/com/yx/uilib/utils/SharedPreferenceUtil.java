/*
 * Persists Java-serialized objects in SharedPreferences as hex text. saveSerializableObject
 * serializes an object, encodes the bytes with bytesToHexString and commits the string.
 * getSerializableObject reverses this with StringToBytes and ObjectInputStream. The uppercase,
 * two-digit-per-byte output of the encoder is exactly what the decoder accepts, so stored values
 * round-trip.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltelor.ljy.frame.util.CommonUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferenceUtil {
    /**
     * Upper-cases and trims first, so lowercase and surrounding spaces are accepted. Odd length or
     * a character outside 0-9 and A-F returns null, and an empty string gives an empty array.
     */
    public static byte[] StringToBytes(String s) {
        s = s.toUpperCase().trim();
        if (s.length() % 2 == 1) {
            return null;
        } else {
            byte[] bytes = new byte[s.length() / 2];

            // Each pass consumes two characters because n is advanced inside the body, so n/2 is
            // the output index. For "0A": 0*16 + 10 gives bytes[0] = 10.
            for (int n = 0; n < s.length(); ++n) {
                char cha = s.charAt(n);
                int b;
                if (48 <= cha && cha <= 57) {
                    b = cha - 48;
                } else {
                    if (65 > cha || cha > 70) {
                        return null;
                    }

                    b = cha - 65 + 10;
                }

                b *= 16;
                cha = s.charAt(++n);
                if (48 <= cha && cha <= 57) {
                    b += cha - 48;
                } else {
                    if (65 > cha || cha > 70) {
                        return null;
                    }

                    b += cha - 65 + 10;
                }

                bytes[n / 2] = (byte) b;
            }

            return bytes;
        }
    }

    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        } else if (src.length == 0) {
            return "";
        } else {
            StringBuffer stringBuilder = new StringBuffer(src.length);

            for (int i = 0; i < src.length; ++i) {
                // Masking with 255 maps a negative byte into 0..255, so -1 becomes 255 and prints
                // as FF.
                int v = src[i] & 255;
                String hv = Integer.toHexString(v);
                // Pads single digits, so 10 becomes "0A" and each byte takes exactly two
                // characters.
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }

                stringBuilder.append(hv.toUpperCase());
            }

            return stringBuilder.toString();
        }
    }

    public static Object getSerializableObject(Context context, String sharedPreferenceKey, String key) throws IOException, ClassNotFoundException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceKey, Context.MODE_PRIVATE);
        // A missing key or a blank value yields null, and a value that is not a valid serialized
        // stream makes the read throw.
        if (!sharedPreferences.contains(key)) {
            return null;
        } else {
            String hexValue = sharedPreferences.getString(key, "");
            if (CommonUtils2.isBlank(hexValue)) {
                return null;
            } else {
                byte[] buffers = StringToBytes(hexValue);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffers);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                return objectInputStream.readObject();
            }
        }
    }

    public static void saveSerializableObject(Context context, String sharedPreferenceKey, String key, Object object) throws IOException {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(sharedPreferenceKey, Context.MODE_PRIVATE).edit();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // The object graph must be Serializable; otherwise writeObject throws
        // NotSerializableException and nothing is saved.
        oos.writeObject(object);
        String serStr = bytesToHexString(bos.toByteArray());
        mEditor.putString(key, serStr);
        mEditor.commit();
    }
}
