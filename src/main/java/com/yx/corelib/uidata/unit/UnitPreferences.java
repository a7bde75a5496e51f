/*
 * Stores the chosen unit system as an int under key "unit" in the private "unit" preferences. The
 * codes are 0 metric, 1 imperial and 2 default; 2 is also returned when nothing was saved.
 */
package com.yx.corelib.uidata.unit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：设置菜单单位的保存到pref
 */

public class UnitPreferences {

    private Context context;

    public UnitPreferences(Context context)
    {
        this.context = context;
    }

    public int getUnit()
    {
        SharedPreferences settings = this.context.getSharedPreferences("unit", 0);
        return settings.getInt("unit", 2);
    }

    public void setUnit(int unit)
    {
      SharedPreferences sharedPrefs = this.context.
              getSharedPreferences("unit", 0);
        SharedPreferences.Editor editor =sharedPrefs.edit();
        editor.putInt("unit", unit);
        // commit writes the change synchronously.
        editor.commit();
    }
}
