/*
 * Maps DownloadInfo objects to rows of the DOWNLOAD_INFO table for greenDAO. createTable and
 * dropTable manage the table, the bindValues overloads write an entity's four text fields into a
 * statement, and the readEntity overloads build or refill an entity from a cursor row. The table
 * has no primary key, so the key methods return null rather than an id. The column order is shared
 * by createTable, Properties, binding and reading, so all four must change together.
 */
package com.yx.corelib.greenDaoDb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.yx.corelib.bean.DownloadInfo;

/** 
 * DAO for table "DOWNLOAD_INFO".
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Void> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal (0-3) is the column's position: readEntity reads it at cursor offset plus
         * ordinal, and bindValues binds it at ordinal plus one, so NAME is bind index 1.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Sign = new Property(2, String.class, "sign", false, "SIGN");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
    }


    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so calling this on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"URL\" TEXT," + // 1: url
                "\"SIGN\" TEXT," + // 2: sign
                "\"LOCAL_PATH\" TEXT);"); // 3: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Bindings are cleared first because a statement is reused; a null field is then skipped
        // and goes in as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(3, sign);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // The same binding as the DatabaseStatement overload, for the platform statement type; a
        // change to one must be made in both.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(3, sign);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, for example 0 for a plain
        // query; each column is checked with isNull so a NULL column gives a null field.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sign
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // localPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor form
        // above.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSign(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * There is no key column, so nothing is copied back after an insert and rowId is ignored.
     */
    @Override
    protected final Void updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(DownloadInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
