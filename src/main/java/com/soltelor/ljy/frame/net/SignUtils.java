/*
 * Produces a random four-digit nonce and a SHA-1 signature over stored app credentials plus a
 * timestamp and nonce.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;

import com.soltelor.ljy.frame.prefs.SharedPrefsHelper;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SignUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomCode() {
        // nextInt(9000) gives 0 to 8999; adding 1000 gives 1000 to 9999, so the code always has
        // four digits.
        String code = (RANDOM.nextInt(9000) + 1000) + "";
        return code;
    }

    /**
     * 签名：将APP_ID、CLIENT_ID、APP_SECRET与两个参数按字典序排序后拼接，再取sha1
     */
    public static String signRequest(Context context, String timestamp, String nonce ) {
        List<String> list = new ArrayList<String>();
        String appId = SharedPrefsHelper.getInstance(context).getString("APP_ID");
        String clientId = SharedPrefsHelper.getInstance(context).getString("CLIENT_ID");
        String appSecretKey = SharedPrefsHelper.getInstance(context).getString("APP_SECRET");

        list.add(appId);
        list.add(clientId);
        list.add(appSecretKey);
        list.add(timestamp);
        list.add(nonce);
        // Sorting makes the joined string independent of argument order: values "b", "a", "c"
        // always join as "abc".
        Collections.sort(list);

        // Returns the lowercase hex SHA-1 of the UTF-8 bytes of the joined string.
        return Hashing.sha1()
                .hashString(StringUtils.join(list, ""), Charsets.UTF_8).toString();

    }

}
