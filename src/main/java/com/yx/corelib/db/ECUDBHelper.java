/*
 * Opens ecu_db at version 2 with three tables: ECU flash file info, pending file uploads and
 * per-file flash counts. onCreate, onUpgrade and onDowngrade all route to the same create
 * statements. Each statement uses IF NOT EXISTS, so running it on an existing database adds only
 * the missing tables and never alters or clears the ones already there.
 */
package com.yx.corelib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ecu刷写块文件和校验表
*/
public class ECUDBHelper extends SQLiteOpenHelper {
    public static final String ECUFEIL_DB = "ecu_db";
    private static final int CURR_VERSION = 2;

    /**
     * Created only in the version 2 branch, so it is the table that an upgrade from version 1
     * adds.
     */
    private static final String CREATE_ECUFILE_TB =
            "create table "
                    + " IF NOT EXISTS " + " ecufile_info_tb" + " (_id integer primary key autoincrement,"
                    + "ecuid varchar,"
                    + "ecuname varchar,"
                    + "description varchar,"
                    + "filesize varchar,"
                    + "version varchar,"
                    + "md5 varchar," + "unzippath varchar" + ")";

    private static final String UPLOAD_ECU_FILE =
            "create table "
                    + " IF NOT EXISTS " + "uploadecufile"
                    + " (ID integer primary key autoincrement,"
                    + "User varchar,"
                    + "ResNumber " + " varchar,"
                    + "FileName " + " varchar,"
                    + "FilePath " + " varchar,"
                    + "MD5 " + " varchar,"
                    + "Upload  " + " integer,"
                    + "DateTime " + " varchar"
                    + ")";


    private static final String ECU_FILE_BRUSH =
            "create table "
                    + " IF NOT EXISTS " + " ecufilebrush "
                    + "   (ID integer primary key autoincrement,"
                    + "User varchar,"
                    + "ResNumber " + " varchar,"
                    + "FileName " + " varchar,"
                    + "Count " + " integer,"
                    + "MD5 " + " varchar"
                    + ")";

    public ECUDBHelper(Context context) {
        super(context, ECUFEIL_DB, null, CURR_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passing CURR_VERSION as the new version sends onCreate into case 2, which creates all
        // three tables.
        onUpgrade(db, CURR_VERSION, CURR_VERSION);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. Here a
        // downgrade only creates any missing tables and keeps existing data.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch keys on newVersion, not oldVersion. An upgrade from 1 to 2 runs case 2;
        // ecufile_info_tb is created, and the two older tables are skipped because they already
        // exist.
        switch (newVersion) {
            // Reached only when the target version is 1. That branch creates the upload and
            // flash-count tables but not ecufile_info_tb.
            case 1:
                db.execSQL(UPLOAD_ECU_FILE);
                db.execSQL(ECU_FILE_BRUSH);
                break;
            case 2:
                db.execSQL(CREATE_ECUFILE_TB);
                db.execSQL(UPLOAD_ECU_FILE);
                db.execSQL(ECU_FILE_BRUSH);
                break;
            default:
                break;
        }
    }
}
