/*
 * SQLite store for chat contacts in one table keyed by username. saveContactList replaces the
 * whole table inside one transaction. getContactList reads every row back into a map keyed by
 * username. All UserDao instances share one open helper created from the application context.
 */
package com.yx.uilib.chat.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.uilib.chat.chatui.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天联系人的本地数据库：登录时保存好友列表，下次启动从这里读出
 */
public class UserDao {

    private static final String DATABASE_NAME = "chat_users.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "uers";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_HEADER = "header";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_REMARK = "remark";

    /**
     * One helper per process, created from the application context so no activity is kept alive by
     * it.
     */
    private static DbOpenHelper sharedHelper;

    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = getHelper(context);
    }

    /**
     * Synchronized so concurrent first calls still create only one helper.
     */
    private static synchronized DbOpenHelper getHelper(Context context) {
        if (sharedHelper == null) {
            sharedHelper = new DbOpenHelper(context.getApplicationContext());
        }
        return sharedHelper;
    }

    /**
     * 用新的好友列表替换库中的全部联系人
     */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and all inserts form one transaction: an exception midway rolls everything
        // back and leaves the previous list intact.
        db.beginTransaction();
        try {
            // Every existing row is removed first, so contacts missing from the new list
            // disappear.
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_HEADER, user.getHeader());
                values.put(COLUMN_NAME_AVATAR, user.getAvatar());
                values.put(COLUMN_NAME_REMARK, user.getRemark());
                // With username as the primary key, replace makes a later duplicate in the list
                // overwrite the earlier one.
                db.replace(TABLE_NAME, null, values);
            }
            // Without this mark, endTransaction would roll back even after a clean loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 读出全部联系人，以用户名为键
     */
    public Map<String, User> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // An empty table yields an empty map, never null.
        Map<String, User> users = new HashMap<String, User>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                // getColumnIndexOrThrow throws if a column is missing rather than reading a wrong
                // index.
                user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID)));
                user.setNick(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_NICK)));
                user.setHeader(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_HEADER)));
                user.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_AVATAR)));
                user.setRemark(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_REMARK)));
                users.put(user.getUsername(), user);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return users;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns match the constants above; username is the primary key the save relies on
            // for replacement.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT, "
                    + COLUMN_NAME_AVATAR + " TEXT, " + COLUMN_NAME_REMARK + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
