/*
 * Keeps the local SQLite records behind resource downloading and version tracking: a task table of
 * upgrade packages with a numeric State, a table of partly downloaded files, a table of the
 * version in use per DiagnosisID and ResType, and two catalogue tables of available versions. Each
 * public method opens the database, runs one query or write, and closes it in a finally block, so
 * no open connection is shared between calls. Every query and write method except
 * updateUsingTbInfo is synchronized on the helper, and getVersionManagerHelper hands out one
 * lazily built shared instance. Exceptions are printed and swallowed, so writers fail silently and
 * readers fall back to an empty list, null, an empty string or another default. Task rows move
 * between State 0, 1 and 2 through updateDownCmpState, updateMD5ErrorState and
 * changeMD5ErrorState, and isCompletedOver and hasMD5ErrorFile read those values across the whole
 * task table.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yx.corelib.db.bean.DownLoadingBean;
import com.yx.corelib.db.bean.VersionMngBean;
import com.yx.corelib.db.bean.VersionUsingBean;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.util.DiagnosticStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper runs onCreate on the first getWritableDatabase or getReadableDatabase when the
 * file does not exist yet. The file then persists between calls, even though every method here
 * closes its handle when it is done.
 */
public class VersionManagerHelper extends SQLiteOpenHelper {

    /**
     * Holds partly downloaded files, looked up by DiagnosisID and ResType in queryDownloadSize,
     * UpdateDownLoadInfo and delDownLodingInfo. The schema does not make that pair unique, so
     * insertDownLoadInfo can add duplicates, and readers then keep the last row they read.
     */
    private static final String DOWN_LOADING_TB = "create table down_loading_tb (ID integer primary key autoincrement," +
            "Version varchar," +
            "DiagnosisID varchar," +
            "FileSize varchar," +
            "ResType integer," +
            "DownLoadpath varchar," +
            "Md5 varchar)";
    /**
     * State is an integer that the rest of the class treats as 0, 1 or 2. updateDownCmpState
     * writes 1, updateMD5ErrorState writes 2 and changeMD5ErrorState turns 2 back into 0, while
     * initUpdateResInfo stores whatever state the caller passes. Icon is written here, but
     * getAllResData does not read it back.
     */
    private static final String ONEUPGRADE_TASK_TB = "create table oneupgrade_task_tb (ID integer primary key autoincrement," +
            "DiagnosisName varchar," +
            "Icon varchar," +
            "DiagnosisID varchar," +
            "FileSize varchar," +
            "Version varchar," +
            "Description varchar," +
            "DownLoadpath varchar," +
            "DestPath varchar," +
            "State integer," +
            "ResType integer," +
            "Updatetype integer," +
            "DelFlag integer," +
            "Number varchar," +
            "Md5 varchar)";
    /**
     * Catalogue of versions keyed in practice by DiagnosisID, ResType and Version, the triple that
     * existsThisDiagnosis and updateVersionInfo match on. getSysID maps Number to a DiagnosisID
     * through this table. Updatetype is declared as text here, while the task table stores it as
     * an integer.
     */
    private static final String DIAGNOSES_INFO_TB = "create table diagnosis_info_tb (ID integer primary key autoincrement," +
            "DiagnosisName varchar," +
            "DiagnosisID varchar," +
            "DestPath varchar," +
            "Version varchar," +
            "Description varchar," +
            "Updatetype varchar," +
            "FileSize varchar," +
            "Md5 varchar," +
            "ResType integer," +
            "DelFlag integer," +
            "Number varchar)";
    /**
     * Same columns as diagnosis_info_tb. Its getters and the delete in updateVDIInfo all filter on
     * ResType 200, while delVDIinfo clears the whole table.
     */
    private static final String VDI_INFO_TB = "create table vdi_info_tb (ID integer primary key autoincrement," +
            "DiagnosisName varchar," +
            "DiagnosisID varchar," +
            "DestPath varchar," +
            "Version varchar," +
            "Description varchar," +
            "Updatetype varchar," +
            "FileSize varchar," +
            "Md5 varchar," +
            "ResType integer," +
            "DelFlag integer," +
            "Number varchar)";
    /**
     * Version in use per DiagnosisID and ResType, with CurrVersion and HightVersion kept side by
     * side. updateUsingTbInfo inserts or updates by that pair, while getSysCurrVersion looks up by
     * DiagnosisID alone.
     */
    private static final String DIAGNOSIS_USING_TB = "create table diagnosis_using_tb (ID integer primary key autoincrement," +
            "DiagnosisName varchar," +
            "DiagnosisID varchar," +
            "CurrVersion varchar," +
            "ResType integer," +
            "HightVersion varchar)";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs. Because onUpgrade
     * is empty, those databases keep their old tables, and only newly created databases get the
     * create statements as written above.
     */
    private static final int DB_VERSION = 7;
    private static final String DB_NAME = "diaversion.db";
    /**
     * Shared instance built by the first getVersionManagerHelper call and kept for the life of the
     * process.
     */
    private static VersionManagerHelper managerHelper;

    /**
     * Uses the fixed file name and version with the default cursor factory; nothing is opened
     * until a method asks for the database.
     */
    public VersionManagerHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lets a caller choose another file name or version; the table methods still expect the same
     * five tables.
     */
    public VersionManagerHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        
    }

    /**
     * Once built, the same helper is returned on every call. The context from the first call is
     * the one kept, and contexts passed later are ignored.
     */
    public static VersionManagerHelper getVersionManagerHelper(Context context) {
        if (managerHelper == null) {
            managerHelper = new VersionManagerHelper(context);
        }
        return managerHelper;
    }

    /**
     * Runs only when the database file does not exist yet, and creates all five tables in one
     * pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ONEUPGRADE_TASK_TB);
        db.execSQL(DOWN_LOADING_TB);
        db.execSQL(DIAGNOSIS_USING_TB);
        db.execSQL(DIAGNOSES_INFO_TB);
        db.execSQL(VDI_INFO_TB);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

    /**
     * 更新下载中资源的文件大小
     *
     * @param DiagnosisID
     * @param ResType
     * @param fileSize
     */
    public synchronized void UpdateDownLoadInfo(String DiagnosisID, int ResType, String fileSize) {
        // Only changes FileSize on rows that insertDownLoadInfo already added; if no row matches
        // the pair, nothing is written and no row is created.
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("FileSize", fileSize);
            database.update("down_loading_tb", values, "DiagnosisID = ? and ResType = ?", new String[]{DiagnosisID, String.valueOf(ResType)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 将oneupgrade_task_tb表里面md5校验失败的状态重置为0
     */
    public synchronized void changeMD5ErrorState() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("State", 0);
            // Every State 2 row in the table goes back to 0, whatever its DiagnosisID. Afterwards
            // hasMD5ErrorFile finds a 0 and returns false, and isCompletedOver still returns false
            // because it treats 0 the same as 2.
            database.update("oneupgrade_task_tb", values, "State = 2 ", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 删除oneupgrade_task_tb表里面的所有数据
     */
    public synchronized void delAllData() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            // Removes every task row, after which isCompletedOver and hasMD5ErrorFile both return
            // false because the table is empty.
            database.execSQL("DELETE FROM oneupgrade_task_tb");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Empties down_loading_tb, so a later queryDownloadSize returns null for every DiagnosisID and
     * ResType.
     */
    public synchronized void delDownLoadData() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.execSQL("DELETE FROM down_loading_tb");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 删除当前下载未完成的Bean
     *
     * @param DiagnosisID
     * @param ResType
     */
    public synchronized void delDownLodingInfo(String DiagnosisID, int ResType) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            // Removes all rows for the pair, duplicates included, so queryDownloadSize returns
            // null for it afterwards.
            database.delete("down_loading_tb", "DiagnosisID=? and ResType=?", new String[]{DiagnosisID, String.valueOf(ResType)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 删除升级任务表中指定的任务
     *
     * @param DiagnosisID
     * @param ResType
     */
    public synchronized void delUnzipCmpInfo(String DiagnosisID, int ResType) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            // Removes the task row outright rather than changing its State, so it no longer counts
            // in isCompletedOver or hasMD5ErrorFile.
            database.delete("oneupgrade_task_tb", "DiagnosisID=? and ResType=?", new String[]{DiagnosisID, String.valueOf(ResType)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public synchronized void delVDIinfo() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            // Clears every row, not only ResType 200. Afterwards getUpdateVDIVersion falls back to
            // its default, and getVDIID and getVDIUpdateType return null.
            database.execSQL("DELETE FROM vdi_info_tb");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 删除数据库中的数据
     */
    public synchronized void delVersionMng() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            // The two deletes are not wrapped in a transaction. If the first throws, the second is
            // skipped and diagnosis_using_tb keeps its rows.
            database.execSQL("DELETE FROM diagnosis_info_tb");
            database.execSQL("DELETE FROM diagnosis_using_tb");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Matches on ResType and DiagnosisID only, the same pair updateUsingDiaBean updates by. This
     * is what lets updateUsingTbInfo choose between an update and an insert.
     */
    public synchronized boolean existsThisDiagnosis(VersionUsingBean usingBean) {
        boolean isExist = false;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("diagnosis_using_tb", null, "ResType=? and DiagnosisID=?", new String[]{String.valueOf
                    (usingBean.getResType()), usingBean.getDiagnosisID()}, null, null, null);
            if (cursor != null) {
                // Any matching row sets the flag, and the loop only drains the cursor, so one
                // match and many matches both give true.
                while (cursor.moveToNext()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Adds Version to the match. A new version of an existing DiagnosisID therefore counts as
     * absent, and initVersionMngInfo inserts a second row for it.
     */
    public synchronized boolean existsThisDiagnosis(VersionMngBean versionBean) {
        boolean isExist = false;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("diagnosis_info_tb", null, "ResType=? and DiagnosisID=? and  Version=?", new String[]{String.valueOf
                    (versionBean.getResType()), versionBean.getDiagnosisID(), versionBean.getVersion()}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    //当前用的哪个版本的诊断
    public synchronized ArrayList<VersionUsingBean> getAllDiagnosisVersion(int resType) {
        // Builds one VersionUsingBean per row of the given ResType. The constructor takes name,
        // HightVersion, ResType, CurrVersion and DiagnosisID in that order, which differs from the
        // column order. An empty list means either no row for this resType or a failed query.
        ArrayList<VersionUsingBean> list = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("diagnosis_using_tb", null, "ResType=?", new String[]{String.valueOf(resType)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VersionUsingBean bean = new VersionUsingBean(cursor.getString(cursor.getColumnIndex("DiagnosisName")),
                            cursor.getString(cursor.getColumnIndex("HightVersion")),
                            cursor.getInt(cursor.getColumnIndex("ResType")),  
                            cursor.getString(cursor.getColumnIndex("CurrVersion")),
                            cursor.getString(cursor.getColumnIndex("DiagnosisID")));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Columns are read by position, so the indexes below must follow the select list exactly. Icon
     * is not selected, so the bean's icon is never set here.
     */
    public synchronized List<DiagnosisBean> getAllResData() {
        List<DiagnosisBean> list = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select DiagnosisName,DiagnosisID,FileSize,Version,Description,DownLoadpath,DestPath," +
                    "State,ResType,Updatetype,DelFlag,Md5,Number from oneupgrade_task_tb", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DiagnosisBean bean = new DiagnosisBean();
                    bean.setCaption(cursor.getString(0));
                    bean.setId(cursor.getString(1));
                    bean.setSize(cursor.getString(2));
                    // The Version column holds what initUpdateResInfo took from getNewVerion, and
                    // here it is put back as the current version.
                    bean.setCurrentVerion(cursor.getString(3));
                    bean.setDescription(cursor.getString(4));
                    bean.setSrcPath(cursor.getString(5));
                    bean.setUnzipPath(cursor.getString(6));
                    bean.setState(cursor.getInt(7));
                    bean.setType(cursor.getInt(8));
                    bean.setUpdateType(cursor.getInt(9));
                    bean.setDeleteFlag(cursor.getInt(10));
                    bean.setMd5(cursor.getString(11));
                    bean.setNumber(cursor.getString(12));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same mapping as getAllDiagnosisVersion but with no ResType filter, so rows of every type are
     * returned.
     */
    public synchronized ArrayList<VersionUsingBean> getAllVersion() {
        ArrayList<VersionUsingBean> list = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("diagnosis_using_tb", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VersionUsingBean bean = new VersionUsingBean(cursor.getString(cursor.getColumnIndex("DiagnosisName")),
                            cursor.getString(cursor.getColumnIndex("HightVersion")),
                            cursor.getInt(cursor.getColumnIndex("ResType")),
                            cursor.getString(cursor.getColumnIndex("CurrVersion")),
                            cursor.getString(cursor.getColumnIndex("DiagnosisID")));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * 查询当前诊断版本的所有信息
     */
    public synchronized DiagnosisBean getCurrUsingInfo(String DiagnosisID, int ResType, String CurrVersion) {
        // Returns null when no catalogue row matches all three values. If several match, each loop
        // pass builds a fresh bean and the last one is returned.
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        DiagnosisBean bean = null;
        try {
            cursor = database.query("diagnosis_info_tb", null, "DiagnosisID = ? and ResType = ? and Version = ?", new String[]{DiagnosisID, String
                    .valueOf(ResType), CurrVersion}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bean = new DiagnosisBean();
                    bean.setCaption(cursor.getString(cursor.getColumnIndex("DiagnosisName")));
                    bean.setCurrentVerion(cursor.getString(cursor.getColumnIndex("Version")));
                    bean.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    // Fold and icon are fixed values rather than read from the row, since
                    // diagnosis_info_tb has no Icon column.
                    bean.setFold(true);
                    bean.setIcon(-1);
                    bean.setId(cursor.getString(cursor.getColumnIndex("DiagnosisID")));
                    bean.setSize(cursor.getString(cursor.getColumnIndex("FileSize")));
                    // The source path is derived, not stored: the download directory string, then
                    // version, an underscore, the id and the suffix _1.dat. Version V2 with id
                    // 1001 appends V2_1001_1.dat. setCurrentVerion and setId must run before this
                    // line so the row's own values are used.
                    bean.setSrcPath(DiagnosticStorage.getDownloadDir() + bean.getCurrentVerion() + "_" + bean.getId() + "_1.dat");
                    bean.setUnzipPath(cursor.getString(cursor.getColumnIndex("DestPath")));
                    bean.setType(cursor.getInt(cursor.getColumnIndex("ResType")));
                    bean.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("DelFlag")));
                    bean.setNumber(cursor.getString(cursor.getColumnIndex("Number")));
                    bean.setMd5(cursor.getString(cursor.getColumnIndex("Md5")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }
    
    /**
     * 历史车系的信息
     *
     * @param diagnosisID
     * @param Type
     * @return
     */
    public synchronized VersionUsingBean getHistoryDiagnosisBean(String diagnosisID, int Type) {
        // Null means no diagnosis_using_tb row exists for this DiagnosisID and type; with several
        // rows, the last one read wins.
        VersionUsingBean historyUsingBean = null;
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("diagnosis_using_tb", null, "DiagnosisID=? and ResType=?", new String[]{diagnosisID, String
                    .valueOf(Type)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    historyUsingBean = new VersionUsingBean(cursor.getString(cursor.getColumnIndex("DiagnosisName")),
                            cursor.getString(cursor.getColumnIndex("HightVersion")),
                            cursor.getInt(cursor.getColumnIndex("ResType")),
                            cursor.getString(cursor.getColumnIndex("CurrVersion")),
                            cursor.getString(cursor.getColumnIndex("DiagnosisID")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return historyUsingBean;
    }

    /**
     * 取出数据库存放的当前版本
     *
     * @param DiagnosisId
     * @return
     */
    public synchronized String getSysCurrVersion(String DiagnosisId) {
        // Filters on DiagnosisID alone. If the same id exists under several ResType values, the
        // CurrVersion of the last row read is returned, and no row gives an empty string.
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;

        String version = "";
        try {
            cursor = database.rawQuery("select CurrVersion from diagnosis_using_tb where DiagnosisID = ?", new String[]{DiagnosisId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    version = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * 通过车系编号查ID
     *
     * @param number
     * @return
     */
    public synchronized String getSysID(String number) {

        // Several catalogue rows can share a Number, for example one per version; the DiagnosisID
        // of the last one read is returned, or an empty string when none matches.
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        String DiagnosisID = "";
        try {
            cursor = database.rawQuery("select DiagnosisID from diagnosis_info_tb where Number = ?", new String[]{number});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DiagnosisID = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return DiagnosisID;
    }

    /**
     * 数据库找到VDI的服务器版本号
     * @return
     */
    public synchronized String getUpdateVDIVersion(){
        // Falls back to this nine-zero string when no ResType 200 row exists or the query fails;
        // otherwise returns the Version of the last such row read.
        String resVersion = "000000000";
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("vdi_info_tb", null, "ResType=200", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    resVersion = cursor.getString(cursor.getColumnIndex("Version"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return resVersion;
    }

    /**
     * 数据库找到VDI的ID
     * @return
     */
    public synchronized String getVDIID(){
        // Stays null when there is no ResType 200 row or the query fails.
        String resID = null;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("vdi_info_tb", null, "ResType=200", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // DiagnosisID is a text column but is read with getInt and turned back into a
                    // decimal string, so a stored 0042 comes back as 42.
                    resID = cursor.getInt(cursor.getColumnIndex("DiagnosisID"))+"";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return resID;
    }

    public synchronized String getVDIUpdateType(){
        // Reads the text Updatetype column as an int, the same way getVDIID reads its id. Returns
        // its decimal string, or null when no ResType 200 row exists.
        String resType = null;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("vdi_info_tb", null, "ResType=200", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    resType = cursor.getInt(cursor.getColumnIndex("Updatetype"))+"";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return resType;
    }

    /**
     * 检查解压完的资源文件MD5码值
     * @return
     */
    public synchronized boolean hasMD5ErrorFile(){
        // Returns true only when the task table is non-empty, no row has State 0 and at least one
        // row has State 2. States {1, 2} give true; {1, 1} give false after the second scan; {0,
        // 2} stop at the 0 and give false; an empty table gives false.
        boolean isFinish = false;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select State,DiagnosisID,ResType from oneupgrade_task_tb",null);
            // An empty table skips both scans and leaves the result false.
            if(cursor != null && cursor.getCount() > 0){
                isFinish = true;
                // First pass: a single State 0 row ends the check, so any pending task hides State
                // 2 rows.
                while(cursor.moveToNext()){
                    if(cursor.getInt(0) == 0){
                        isFinish = false;
                        break;
                    }else{
                        Log.e("qwerasdf","111"+isFinish);
                    }
                }
                if(isFinish && cursor != null && cursor.getCount() > 0){
                    Log.e("qwerasdf","222"+isFinish);
                    // The first cursor is already past its last row, so it is closed and the same
                    // query runs again for the second pass.
                    cursor.close();
                    cursor = database.rawQuery("select State,DiagnosisID,ResType from oneupgrade_task_tb",null);
                    while(cursor.moveToNext()){
                        if(cursor.getInt(0) == 2){
                            // Returning here still runs the finally block, which closes the
                            // database and this second cursor.
                            return true;
                        }
                    }
                    // Reached when every row was non-zero but none was 2, for example every task
                    // at State 1.
                    isFinish = false;
                    Log.e("qwerasdf","333"+isFinish);
                }else{
                    isFinish = false;
                }
            }
            Log.e("qwerasdf","444"+isFinish);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFinish;
    }
    
    /**
     * 初始化升级资源数据包
     *
     * @param diagnosesInfo
     * @param state
     */
    public synchronized void initUpdateResInfo(DiagnosisBean diagnosesInfo, int state) {
        // Always inserts, with no check for an existing DiagnosisID and ResType. Calling it twice
        // for one package leaves two task rows, and updateDownCmpState, updateMD5ErrorState and
        // delUnzipCmpInfo then hit both.
        SQLiteDatabase database = getWritableDatabase();
        try {
            // Version is filled from getNewVerion, and State comes from the argument rather than
            // the bean. The fourteen placeholders must line up with the column list.
            database.execSQL("insert into oneupgrade_task_tb(DiagnosisName,Icon,DiagnosisID,FileSize,Version," +
                    "Description,DownLoadpath,DestPath,State,ResType,Updatetype,DelFlag,Md5,Number) values " +
                    "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{diagnosesInfo.getCaption(), diagnosesInfo.getIcon(), diagnosesInfo.getId(),
                    diagnosesInfo.getSize(), diagnosesInfo.getNewVerion(), diagnosesInfo.getDescription(), diagnosesInfo.getSrcPath(),
                    diagnosesInfo.getUnzipPath(), state, diagnosesInfo.getType(), diagnosesInfo.getUpdateType(), diagnosesInfo
                            .getDeleteFlag(), diagnosesInfo.getMd5(), diagnosesInfo.getNumber()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 初始化车系信息表数据
     *
     * @param usingBean
     */
    public synchronized void initUsingTBInfo(VersionUsingBean usingBean) {
        // Plain insert into diagnosis_using_tb; updateUsingTbInfo calls it only after
        // existsThisDiagnosis found no row for the pair.
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.execSQL("insert into diagnosis_using_tb(DiagnosisName,DiagnosisID,CurrVersion,ResType,HightVersion) values " +
                    "(?,?,?,?,?)", new Object[]{usingBean.getDiagnosisName(), usingBean.getDiagnosisID(), usingBean.getCurrVersion(),
                    usingBean.getResType(), usingBean.getHightVersion()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 初始化车次，场景，模块
     *
     * @param bean
     */
    public synchronized void initVersionMngInfo(VersionMngBean bean) {
        // This method holds the helper's lock while calling two other synchronized methods, so the
        // existence check and the chosen write run with no other synchronized call in between.
        // Each call still opens and closes its own database handle.
        if (existsThisDiagnosis(bean)) {
            updateVersionInfo(bean);
        } else {
            insertVersionMngInfo(bean);
        }
    }

    /**
     * 将下载结果保存
     *
     * @param bean
     */
    public synchronized void insertDownLoadInfo(DownLoadingBean bean) {
        // Adds a row even if one already exists for the pair; queryDownloadSize then returns the
        // last one read.
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.execSQL("insert into down_loading_tb(DiagnosisID,ResType,Version,FileSize,DownLoadpath,Md5) values " +
                    "(?,?,?,?,?,?)", new Object[]{bean.DiagnosisID, bean.ResType, bean.Version, bean.FileSize,
                    bean.DownLoadpath, bean.getMd5()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 添加车次信息
     *
     * @param bean
     */
    public synchronized void insertVersionMngInfo(VersionMngBean bean) {
        // Inserts unconditionally; initVersionMngInfo calls this only when no row with the same
        // DiagnosisID, ResType and Version exists.
        SQLiteDatabase database = getReadableDatabase();
        try {
            database.execSQL("insert into diagnosis_info_tb(DiagnosisName,DiagnosisID,DestPath,Version,Description,Updatetype," +
                            "FileSize,Md5,ResType,DelFlag,Number) values (?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{bean.DiagnosisName, bean.DiagnosisID, bean.DestPath, bean.Version, bean.Description,
                            bean.Updatetype, bean.FileSize, bean.Md5, bean.ResType, bean.DelFlag, bean.Number});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 下载是否完成了
     *
     * @return
     */
    public synchronized boolean isCompletedOver() {
        // Starts true and is cleared by an empty table, any row at State 0 or 2, or a failed
        // query. So true means there is at least one task and every task has some other State,
        // such as 1 from updateDownCmpState. States {1, 1} give true; {1, 2} give false.
        boolean isFinish = true;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select State,DiagnosisID,ResType from oneupgrade_task_tb", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) == 0 || 2 == cursor.getInt(0)) {
                        isFinish = false;
                        break;
                    }
                }
            } else {
                isFinish = false;
            } 
        } catch (Exception e) {
            e.printStackTrace();
            isFinish = false;
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFinish;
    }

    /**
     * 查询诊断资源的版本信息
     *
     * @param DiagnosisId 诊断Id
     * @param resType     资源类型
     * @return
     */
    public synchronized ArrayList<DiagnosisBean> queryCurrResVersion(String DiagnosisId, int resType) {
        // Unlike getCurrUsingInfo, this keeps every version of the pair, one bean per row. It uses
        // the same derived source path and the same fixed fold and icon values, and no match gives
        // an empty list.
        ArrayList<DiagnosisBean> bean = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("diagnosis_info_tb", null, "DiagnosisID = ? and ResType = ?", new String[]{DiagnosisId, String
                    .valueOf(resType)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DiagnosisBean info = new DiagnosisBean();
                    info.setCaption(cursor.getString(cursor.getColumnIndex("DiagnosisName")));
                    info.setCurrentVerion(cursor.getString(cursor.getColumnIndex("Version")));
                    info.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    info.setFold(true);
                    info.setIcon(-1);
                    info.setId(cursor.getString(cursor.getColumnIndex("DiagnosisID")));
                    info.setSize(cursor.getString(cursor.getColumnIndex("FileSize")));
                    info.setSrcPath(DiagnosticStorage.getDownloadDir() + info.getCurrentVerion() + "_" + info.getId() + "_1.dat");
                    info.setUnzipPath(cursor.getString(cursor.getColumnIndex("DestPath")));
                    info.setType(cursor.getInt(cursor.getColumnIndex("ResType")));
                    info.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("DelFlag")));
                    info.setNumber(cursor.getString(cursor.getColumnIndex("Number")));
                    info.setMd5(cursor.getString(cursor.getColumnIndex("Md5")));
                    bean.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 查询资源下载的大小
     *
     * @param DiagnosisId 诊断ID
     * @param resType     资源类型
     * @return
     */
    public synchronized DownLoadingBean queryDownloadSize(String DiagnosisId, int resType) {
        // Null when nothing is stored for the pair. Otherwise FileSize is whatever
        // UpdateDownLoadInfo or insertDownLoadInfo last wrote to the row read last.
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        DownLoadingBean bean = null;
        try {
            cursor = database.query("down_loading_tb", null, "DiagnosisID = ? and ResType = ?", new String[]{DiagnosisId, String
                    .valueOf(resType)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bean = new DownLoadingBean();
                    bean.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
                    bean.setDiagnosisID(cursor.getString(cursor.getColumnIndex("DiagnosisID")));
                    bean.setFileSize(cursor.getString(cursor.getColumnIndex("FileSize")));
                    bean.setResType(cursor.getInt(cursor.getColumnIndex("ResType")));
                    bean.setDownLoadpath(cursor.getString(cursor.getColumnIndex("DownLoadpath")));
                    bean.setMd5(cursor.getString(cursor.getColumnIndex("Md5")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 更新高低版本
     *
     * @param diagnosticId
     * @param type
     * @param currVersion
     * @param hightVersion
     */
    public synchronized void updateCurrAndHeightVersion(String diagnosticId, int type, String currVersion,
                                                        String hightVersion) {
        // Updates both versions on every using row for the pair and inserts nothing when no row
        // exists, unlike updateUsingTbInfo, which inserts in that case.
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("CurrVersion", currVersion);
            values.put("HightVersion", hightVersion);
            database.update("diagnosis_using_tb", values, "DiagnosisID = ? and ResType = ?", new String[]{diagnosticId, String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 更新当前版本
     *
     * @param diagnosticId
     * @param type
     * @param currVersion
     */
    public synchronized void updateCurrVersion(String diagnosticId, int type, String currVersion) {
        // Only CurrVersion changes; HightVersion keeps its stored value.
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("CurrVersion", currVersion);
            database.update("diagnosis_using_tb", values, "DiagnosisID = ? and ResType = ?", new String[]{diagnosticId, String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public synchronized void updateDownCmpState(String DiagnosisID, int ResType) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // Marks the task with State 1, a value that does not make isCompletedOver return
            // false.
            values.put("State", 1);
            database.update("oneupgrade_task_tb", values, "DiagnosisID = ? and ResType = ?", new String[]{DiagnosisID, ResType + ""});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
    
    /**
     * 更改数据库里面的状态
     *
     * @param DiagnosisID
     * @param ResType
     */
    public synchronized void updateMD5ErrorState(String DiagnosisID, int ResType) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // State 2 makes isCompletedOver return false. Once no task is at State 0, it also
            // makes hasMD5ErrorFile return true; changeMD5ErrorState turns it back to 0.
            values.put("State", 2);
            database.update("oneupgrade_task_tb", values, "DiagnosisID = ? and ResType = ?", new String[]{DiagnosisID, ResType + ""});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Same effect as updateCurrAndHeightVersion, with the values and the key pair taken from the
     * bean.
     */
    public synchronized void updateUsingDiaBean(VersionUsingBean diaBean) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("HightVersion", diaBean.getHightVersion());
            values.put("CurrVersion", diaBean.getCurrVersion());
            database.update("diagnosis_using_tb", values, "DiagnosisID = ? and ResType = ?", new String[]{diaBean.getDiagnosisID(), String
                    .valueOf(diaBean.getResType())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Not synchronized itself: the check and the write each take the helper's lock separately, so
     * another synchronized call can run between them.
     */
    public void updateUsingTbInfo(VersionUsingBean usingBean) {
        if (existsThisDiagnosis(usingBean)) {
            updateUsingDiaBean(usingBean);
        } else {
            initUsingTBInfo(usingBean);
        }
    }

    /**
     * 更新VDI信息
     * @param bean
     */
    public synchronized void updateVDIInfo(VersionMngBean bean){
        // Deletes only ResType 200 rows, then inserts the bean with its own ResType, so the
        // readers that filter on 200 see the new row only when bean.ResType is 200. The delete and
        // insert are not in one transaction, so if the insert throws, the old row is already gone.
        SQLiteDatabase database = getReadableDatabase();
        try {
            database.delete("vdi_info_tb","ResType=200",null);
            database.execSQL("insert into vdi_info_tb(DiagnosisName,DiagnosisID,DestPath,Version,Description,Updatetype," +
                            "FileSize,Md5,ResType,DelFlag,Number) values (?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{bean.DiagnosisName, bean.DiagnosisID, bean.DestPath, bean.Version, bean.Description,
                            bean.Updatetype, bean.FileSize, bean.Md5, bean.ResType, bean.DelFlag, bean.Number});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Rewrites the descriptive columns of rows matching the bean's DiagnosisID, ResType and
     * Version; those three act as the key and are left unchanged.
     */
    public synchronized void updateVersionInfo(VersionMngBean bean) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("DiagnosisName", bean.getDiagnosisName());
            values.put("DestPath", bean.getDestPath());
            values.put("Description", bean.getDescription());
            values.put("Updatetype", bean.getUpdatetype());
            values.put("FileSize", bean.getFileSize());
            values.put("Md5", bean.getMd5());
            values.put("DelFlag", bean.getDelFlag());
            values.put("Number", bean.getNumber());
            database.update("diagnosis_info_tb", values, "DiagnosisID = ? and ResType = ? and Version = ?", new String[]{bean.getDiagnosisID(), 
                    String.valueOf(bean.getResType()), bean.getVersion()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

}
