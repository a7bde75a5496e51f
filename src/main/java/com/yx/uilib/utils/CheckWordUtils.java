/*
 * Checks the app's own signing certificate. getCheckResult reads this package's signatures, hashes
 * the first one with encryptionTry into lowercase hex MD5, and compares that text, ignoring case,
 * with the aa_key string resource.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yx.uilib.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckWordUtils {
    private Context context;

    public CheckWordUtils(Context context) {
        this.context = context;
    }

    /**
     * Produces 32 hex characters for the 16-byte digest, or an empty string if MD5 is unavailable.
     */
    public static String encryptionTry(byte[] bt) {
        StringBuffer buffer = new StringBuffer();
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bt);
            // get the words after md5
            byte[] messageDigestBytes = messageDigest.digest();
            for (int i = 0; i < messageDigestBytes.length; i++) {
                // Single-digit bytes are padded, so 0x0a becomes "0a" and every byte takes exactly
                // two characters.
                if (Integer.toHexString(0xff & messageDigestBytes[i]).length() == 1) {
                    buffer.append("0").append(
                            Integer.toHexString(0xFF & messageDigestBytes[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF
                            & messageDigestBytes[i]));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    // true符合 false不符合

    public boolean getCheckResult(){
        boolean result=false;
        try{
            // Only signatures[0] is compared; if the package lookup fails, the result stays false.
            PackageInfo pakInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            result= encryptionTry(pakInfo.signatures[0].toByteArray()).equalsIgnoreCase(context.getResources().getString(R.string.aa_key));

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return  result;
    }
}
