/*
 * Keeps one authorization row per VIN in authorize_tb through AuthorizeHelper. Each method gets a
 * writable database from the helper and closes it in finally, so each call opens the database
 * anew. The two bind methods upsert: they look the VIN up, insert when no row exists, and
 * otherwise update a subset of columns. All public methods synchronize on the instance, and the
 * bind methods re-enter that same lock when they call the lookup, insert and update methods.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yx.corelib.db.bean.AuthorizeBean;

/**
 * 授权时间表 Dao
 */
public class AuthorizeDao {
    private Context context;
    /**
     * Owns the connection; every method below opens its database through this helper and closes it
     * before returning.
     */
    private AuthorizeHelper authorizeDB;

    private static final String AUTHORIZE_TB = "create table authorize_tb (ID integer primary key autoincrement,Count integer,VIN varchar,Authorizationcode varchar,ESKCode varchar,TickTime varchar)";

    public AuthorizeDao(Context context) {
        this.context = context;
        authorizeDB = new AuthorizeHelper(context);
    }

    /**
     * Full bind: an existing row gets its time, count, authorization code and ESK code replaced.
     * An empty or null VIN does nothing.
     */
    public synchronized void bindAuthorizeInfo(AuthorizeBean info) {
        if (TextUtils.isEmpty(info.getVIN())) {
            return;
        }
        // Choosing insert or update by lookup keeps at most one row per VIN as long as all writes
        // pass through these bind methods.
        if (getAuthorizeInfoByVIN(info.getVIN()) == null) {
            insertAuthorizeInfo(info);
        } else {
            updateBindAuthorizeInfo(info);
        }
    }

    /**
     * Time-only bind: an existing row gets just TickTime and Count updated, and its codes stay as
     * stored. A missing VIN still inserts the full bean.
     */
    public synchronized void bindAuthorizeTime(AuthorizeBean hbinfo) {
        if (TextUtils.isEmpty(hbinfo.getVIN())) {
            return;
        }

        if (getAuthorizeInfoByVIN(hbinfo.getVIN()) == null) {
            insertAuthorizeInfo(hbinfo);
        } else {
            updateAuthorizeTime(hbinfo);
        }
    }

    /**
     * Returns null for an empty VIN, when no row matches, or when the query throws; the exception
     * is only printed.
     */
    public synchronized AuthorizeBean getAuthorizeInfoByVIN(String VIN) {
        if (TextUtils.isEmpty(VIN)) {
            return null;
        }
        AuthorizeBean info = null;
        SQLiteDatabase db = authorizeDB.getWritableDatabase();
        Cursor cursor = null;

        try {
            String sql = "VIN = ?";
            cursor = db.query("authorize_tb", null, sql,
                    new String[]{VIN}, null, null, null);

            if (cursor != null) {
                // If several rows share the VIN, each pass replaces info, so the last row the
                // cursor returns wins.
                while (cursor.moveToNext()) {
                    info = new AuthorizeBean();
                    info.setCount(cursor.getInt(cursor.getColumnIndex("Count")));
                    info.setVIN(cursor.getString(cursor.getColumnIndex("VIN")));
                    info.setAuthorizationcode(cursor.getString(cursor.getColumnIndex("Authorizationcode")));
                    info.setESKCode(cursor.getString(cursor.getColumnIndex("ESKCode")));
                    info.setTickTime(cursor.getString(cursor.getColumnIndex("TickTime")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 插入授权信息
     */
    public synchronized void insertAuthorizeInfo(AuthorizeBean info) {

        // Any failure in the insert is printed and swallowed, so the caller cannot tell whether
        // the row was written.
        SQLiteDatabase authorizeDb = authorizeDB.getWritableDatabase();
        try {
            String sql = "insert into authorize_tb(Count,VIN,Authorizationcode,ESKCode,TickTime) values (?,?,?,?,?)";
            // The argument order must match the column list in the statement above: Count, VIN,
            // Authorizationcode, ESKCode, TickTime.
            Object[] bindArgs = new Object[]{info.Count, info.VIN, info.Authorizationcode, info.ESKCode, info.TickTime};
            authorizeDb.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (authorizeDb != null) {
                authorizeDb.close();
            }
        }

    }

    /**
     * 更新授权信息   上传时间
     */
    public synchronized void updateAuthorizeTime(AuthorizeBean info) {

        ContentValues value = null;
        SQLiteDatabase authorizeDb = authorizeDB.getWritableDatabase();
        try {
            value = new ContentValues();
            // Only the time and count are written; the VIN in the where clause selects the row,
            // and all rows with that VIN are updated.
            value.put("TickTime", info.TickTime);
            value.put("Count", info.Count);
            String where = "VIN = ?";
            authorizeDb.update("authorize_tb", value, where,
                    new String[]{info.VIN});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (authorizeDb != null) {
                authorizeDb.close();
            }
        }
    }


    /**
     * 绑定设备  更新信息
     */
    public synchronized void updateBindAuthorizeInfo(AuthorizeBean info) {

        ContentValues value = null;
        SQLiteDatabase authorizeDb = authorizeDB.getWritableDatabase();
        try {
            value = new ContentValues();
            // Overwrites both codes along with time and count; null fields in the bean are stored
            // as NULL.
            value.put("TickTime", info.TickTime);
            value.put("Count", info.Count);
            value.put("Authorizationcode", info.Authorizationcode);
            value.put("ESKCode", info.ESKCode);
            String where = "VIN = ?";
            authorizeDb.update("authorize_tb", value, where, new String[]{info.VIN});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (authorizeDb != null) {
                authorizeDb.close();
            }
        }

    }

}
