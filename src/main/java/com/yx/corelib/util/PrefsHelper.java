/*
 * Reads and writes settings in two private SharedPreferences files: "config" for the config
 * methods and "user_info" for the user methods. Each handle is fetched with the first Context
 * passed in and cached in a static field, so later Context arguments are ignored. Writes use
 * commit, which saves to disk before returning, and its success flag is dropped. The user getters
 * and setters come in several identically behaving groups that share one file, so a value stored
 * through one is visible through the others under the same key.
 */
package com.yx.corelib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

  /**
   * Cached handle for "config", assigned on first use by any config method.
   */
  private static SharedPreferences prefs;

  /**
   * Cached handle for "user_info". The user methods copy it to a local and store the lazily
   * created handle back through a chained assignment.
   */
  private static SharedPreferences userPrefs;

  public static int getConfigInt(Context context, String configKey,
                                 int defaultValue) {
    if (prefs == null) {
      prefs = context.getSharedPreferences("config",
          Context.MODE_PRIVATE);
    }
    // Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException if
    // the key holds a value of another type.
    return prefs.getInt(configKey, defaultValue);
  }

  public static boolean getConfigBoolean(Context context, String configKey,
                                         boolean defaultValue) {
    if (prefs == null) {
      prefs = context.getSharedPreferences("config",
          Context.MODE_PRIVATE);
    }
    return prefs.getBoolean(configKey, defaultValue);
  }

  public static boolean getUserBoolean(Context context, String configKey,
                                       boolean defaultValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    return prefs.getBoolean(configKey, defaultValue);
  }

  /**
   * Same file, type and behavior as getUserBoolean, so a flag saved by putUserFlag, putUserBoolean
   * or putUserInfoBoolean reads back here under the same key.
   */
  public static boolean getUserFlag(Context context, String flagName,
                                    boolean defaultValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    return prefs.getBoolean(flagName, defaultValue);
  }

  public static String getUserString(Context context, String configName,
                                     String defaultValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    return prefs.getString(configName, defaultValue);
  }

  /**
   * Another reader of the same boolean entries as getUserBoolean and getUserFlag.
   */
  public static boolean getUserInfoBoolean(Context context, String flagName,
                                           boolean defaultValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    boolean temp = prefs.getBoolean(flagName, defaultValue);

    return temp;
  }

  /**
   * Identical to getUserString and getUserValue: all three read string entries of "user_info".
   */
  public static String getUserText(Context context, String flagName,
                                   String defaultValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    return prefs.getString(flagName, defaultValue);
  }

  public static String getUserValue(Context context, String flagName,
                                    String defaultValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    return prefs.getString(flagName, defaultValue);
  }

  public static void putConfigInt(Context context, String configKey,
                                  int configValue) {
    if (prefs == null) {
      prefs = context.getSharedPreferences("config",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor e = prefs.edit();
    e.putInt(configKey, configValue);
    // commit blocks the calling thread until the write reaches disk; the boolean it returns is not
    // checked.
    e.commit();
  }

  public static void putConfigBoolean(Context context, String configKey,
                                      boolean configValue) {
    if (prefs == null) {
      prefs = context.getSharedPreferences("config",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor e = prefs.edit();
    e.putBoolean(configKey, configValue);
    e.commit();
  }

  public static void putUserBoolean(Context context, String configKey,
                                    boolean configValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor e = prefs.edit();
    e.putBoolean(configKey, configValue);
    e.commit();
  }

  public static void putUserFlag(Context context, String flagName,
                                 boolean flagValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor e = prefs.edit();
    e.putBoolean(flagName, flagValue);
    e.commit();
  }

  public static void putUserString(Context context, String configName,
                                   String configNameValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor e = prefs.edit();
    e.putString(configName, configNameValue);
    e.commit();
  }

  public static void putUserInfoBoolean(Context context, String flagName,
                                        boolean flagValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(flagName, flagValue);
    editor.commit();
  }

  public static void putUserText(Context context, String flagName,
                                 String flagValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(flagName, flagValue);
    editor.commit();
  }

  public static void putUserValue(Context context, String flagName,
                                  String flagValue) {
    SharedPreferences prefs = userPrefs;
    if (prefs == null) {
      prefs = userPrefs = context.getSharedPreferences("user_info",
          Context.MODE_PRIVATE);
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(flagName, flagValue);
    editor.commit();
  }

  // 用户user_name
  public static String userNameKey = "user_name";

  /**
   * Key name constants, passed by callers as the key argument of the methods above.
   */
  public static String userGuideShownKey = "is_user_guide_showed";

  public static String linkVdiKey = "is_link_vdi";

  public static String bindVdiKey = "is_bind_vdi";

  public static String screenOrientationKey = "is_screen_Orientation";

  public static String usePositionKey = "use_position";

  //激活时间
  public static String permissionTimeKey = "PermissionTime";

  //上次运行开始时间
  public static String lastRunTimeKey = "LastRunTime";

  //广告位标识
  public static String adPositionKey = "adposition";
  //更新日期
  public static String updateDateKey = "UpdateDate";

  //检索历史记录Key值
  public static String searchHistoryKey = "search_history";

}
