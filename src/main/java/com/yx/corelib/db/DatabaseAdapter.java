/*
 * Wraps the "ats" database, which holds three tables: rooms, friends and chat history. open() must
 * run before any data method, because the db field is set only there. close() closes the helper's
 * database, and calling open() again reopens it. Query methods return live cursors that the caller
 * must close. Any version upgrade drops all three tables and recreates them empty.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.corelib.util.LogUtil;

/**
 * 数据库操作类
 * 
 */
public class DatabaseAdapter {
	private static final String TAG = "DatabaseAdapter";
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; every data method dereferences it, so calling one first throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase db;
	private final Context context;
	private static final String DATABASE_NAME = "ats";
	/**
	 * The helper passes the literal 1 to its super call, so changing only this constant does not
	 * change the stored database version.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "rooms";
	// 这是一个table，用在DB中保存最近的聊天记录
	private static final String DATABASE_TABLE_CHAT_HISTORY = "chat_history";

	// 这是一个table，用在DB中保存好友信息
	private static final String DATABASE_TABLE_FRIENDS = "friends";

	private static final String DATABASE_CREATE = "create table rooms (_id integer primary key autoincrement, "
			+ "name varchar(40) not null, username varchar(40) not null);";

	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_USER = "username";

	public DatabaseAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Creates the three tables on first open. On any upgrade it discards them and builds them
	 * again.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("create table rooms (_id integer primary key autoincrement, "
					+ "name varchar(40) not null, username varchar(40) not null);");
			// The friends and chat_history tables use "id" rather than "_id" as their key, so
			// cursors over them do not carry an _id column.
			db.execSQL("create table friends (id integer primary key autoincrement, "
					+ "name varchar(40) not null,"
					+ "friend varchar(40) not null,"
					+ "field varchar(40),"
					+ "place varchar(40),"
					+ "telphone varchar(20),"
					+ "email varchar(50),"
					+ "company varchar(100));");
			//聊天记录表
			db.execSQL("create table chat_history (id integer primary key autoincrement, "
					+ "name varchar(40) not null,"
					+ "chatName varchar(40) not null,"
					+ "groupName varchar(40) not null,"
					+ "fromMe varchar(5) not null,"
					+ "message varchar(255),"
					+ "addTime varchar(40));");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped before onCreate rebuilds the schema, so all stored rooms,
			// friends and chat history are lost on upgrade.
			LogUtil.warn(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS rooms");
			db.execSQL("DROP TABLE IF EXISTS friends");
			db.execSQL("DROP TABLE IF EXISTS chat_history");
			onCreate(db);

		}
	}

	/**
	 * Returns this so that construction and opening can be chained, as in new
	 * DatabaseAdapter(ctx).open().
	 */
	public DatabaseAdapter open() {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public long insertRoom(String name, String username) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_USER, username);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteRoom(long rowId) {
		// rowId is a long, so concatenating it yields only digits, for example "_id=5". The result
		// is true when at least one row was removed.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * The cursor is returned unmoved, so the caller advances it before reading.
	 */
	public Cursor getAllTitles() {
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NAME,
				KEY_USER }, null, null, null, null, null);
	}

	public Cursor getTitle(long rowId) {
		// The first argument requests distinct rows. The cursor is moved to the first row, but if
		// no row matches it stays empty and the false result of moveToFirst is ignored, so callers
		// must check getCount.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_NAME, KEY_USER }, KEY_ROWID + "=" + rowId,
				null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateTitle(long rowId, String title, String extra) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, title);
		args.put(KEY_USER, extra);
		// True only when the update changed at least one row; a missing rowId returns false.
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	// 插入好友信息
	public long insertFriendInfo(String name, String friend, String field,
			String place, String telphone, String email, String company) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", name);
		initialValues.put("friend", friend);
		initialValues.put("field", field);
		initialValues.put("place", place);
		initialValues.put("telphone", telphone);
		initialValues.put("email", email);
		initialValues.put("company", company);

		return db.insert(DATABASE_TABLE_FRIENDS, null, initialValues);
	}

	public Cursor getFriendInfo(String name, String friend) {
		// Matches on both name and friend through bound arguments. As with getTitle, the cursor is
		// pre-positioned and may be empty.
		Cursor mCursor = db
				.query(false,
						DATABASE_TABLE_FRIENDS,
						new String[] { "id", "name", "friend", "field",
								"place", "telphone", "email", "company" },
						"name=? and friend=?", new String[] { name, friend }, null,
						null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllFriends() {
		return db.query(DATABASE_TABLE_FRIENDS, new String[] { "id", "name",
				"friend", "field", "place", "telphone", "email", "company" },
				null, null, null, null, null);
	}

	// 记录聊天历史记录
	public long insertChatHistory(String name, String chatName,
			String groupName, String fromMe, String message, String addtTime) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", name);
		initialValues.put("chatName", chatName);
		initialValues.put("groupName", groupName);
		initialValues.put("fromMe", fromMe);
		initialValues.put("message", message);
		initialValues.put("addTime", addtTime);

		// fromMe and the other not-null columns must be non-null, or the insert fails and returns
		// -1.
		return db.insert(DATABASE_TABLE_CHAT_HISTORY, null, initialValues);
	}

	// 得到与用户的聊天历历记录
	public Cursor getChatHistoryList(String name, String chatName,
			String groupName, String addtTime) {
		// The column list leaves out groupName, so callers cannot read it from the returned
		// cursor.
		String[] strArgs = { "id", "name", "chatName", "fromMe", "message",
				"addTime" };
		String[] valueArgs = { name, chatName, groupName, addtTime };
		// addTime is a varchar column, so >= compares text; it orders by time only when all values
		// share a fixed-width format that sorts lexicographically.
		Cursor mCursor = db
				.query(false,
						DATABASE_TABLE_CHAT_HISTORY,
						strArgs,
						"name=? and chatName=? and groupName=? and addTime>=?",
						valueArgs, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getChatGroupHistoryList(String name, String groupName,
			String addtTime) {
		String[] strArgs = { "id", "name", "chatName", "fromMe", "message",
				"addTime" };
		String[] valueArgs = { name, groupName, addtTime };
		// Same as the chat query above but without the chatName filter, so it returns messages
		// from every chat in the group for that name.
		Cursor mCursor = db
				.query(false, DATABASE_TABLE_CHAT_HISTORY, strArgs,
						"name=? and groupName=? and addTime>=?", valueArgs,
						null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

}
