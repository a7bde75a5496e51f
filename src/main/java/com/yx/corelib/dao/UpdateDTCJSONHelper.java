/*
 * Opens and creates the local UPDATEDTC_DB database that holds the upload queue, at schema version
 * 1, with the single table updatedtcjson_tb. onCreate delegates to onUpgrade as if upgrading from
 * version 1, and that branch runs the create statement. Table creation therefore lives in
 * onUpgrade's version-1 branch.
 */
package com.yx.corelib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UpdateDTCJSONHelper extends SQLiteOpenHelper {
    private static final int VERSION_1 = 1;
    public static final int CURR_VERSION = UpdateDTCJSONHelper.VERSION_1;
    public static final String UPDATEDTC_DB = "UPDATEDTC_DB";
    /**
     * The autoincrement _id gives each row the key that deleteDataByPosition uses.
     */
    public static final String UPDATE_DTCJSON_TB = "create table updatedtcjson_tb (_id integer primary key autoincrement,type integer,dtcjson varchar)";

    public UpdateDTCJSONHelper(Context context) {
        super(context, UPDATEDTC_DB, null, CURR_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, VERSION_1, CURR_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 is handled, and with CURR_VERSION at 1 this branch is reached only
        // through onCreate.
        if (oldVersion == UpdateDTCJSONHelper.VERSION_1) {
            db.execSQL(UPDATE_DTCJSON_TB);
        }
    }
}
