/*
 * Opens authorize_db at version 1 and creates its only table, authorize_tb, on first open;
 * AuthorizeDao reads and writes that table through this helper.
 */
package com.yx.corelib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AuthorizeHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "authorize_db";

    private static final String AUTHORIZE_TB =
            "create table authorize_tb"
                    + " (ID integer primary key autoincrement,"
                    + "Count integer,"
                    + "VIN varchar,"
                    + "Authorizationcode varchar," + "ESKCode varchar," + "TickTime varchar" + ")";

    public static final int DB_VERSION = 1;

    /**
     * Uses the default cursor factory and the fixed name and version, so every instance made this
     * way opens the same file.
     */
    public AuthorizeHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    public AuthorizeHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AUTHORIZE_TB);
    }

    /**
     * Nothing runs on a version change, so raising DB_VERSION alone leaves the stored table as it
     * is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
