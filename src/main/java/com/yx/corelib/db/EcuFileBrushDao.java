/*
 * Keeps one counter row per flashed file in the ecufilebrush table of the database that
 * ECUDBHelper opens, keyed by the file's MD5. insertBrushInfo first looks the MD5 up through
 * isExitThisBrushInfo. It then either inserts a row with count 1 or writes back the stored count
 * plus one. Rows can be read back all at once and removed by MD5. Every method opens its own
 * database handle and closes it in finally, and all of them are synchronized on the dao, so the
 * lookup and the write of one insertBrushInfo call are not interleaved with another call on the
 * same instance.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.db.bean.BrushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷写文件操作类
 */
public class EcuFileBrushDao
{
	private ECUDBHelper ecudbHelper;
	public EcuFileBrushDao(Context context)
	{
		ecudbHelper = new ECUDBHelper(context);
	}

	/**
	 * 插入一条新的刷写数据
	 * 1. 先查刷写信息是否已经存在： 存在则更新刷写次数。
	 * 2. 不存在则插入新的刷写文件。
	 * @param bean 刷写bean
	 */
	public synchronized void insertBrushInfo(BrushBean bean) {

		// Returns the same bean object with Count replaced by the stored value, or null when there
		// is no single matching row or the query throws.
		BrushBean existBean = isExitThisBrushInfo(bean);

		if (null == existBean) {  /** 刷写信息不存在。新增刷写 */
			bean.setCount(1);
			insertBrush(bean);
		} else {  /** 刷写信息已存在。仅更新刷写次数 */
			// existBean is bean itself, so a stored count of 3 becomes 4 and is written back by
			// MD5.
			existBean.setCount(existBean.Count + 1);
			updateBrushInfoCount(existBean);
		}
	}

	/**
	 * 更新刷写次数
	 */
	private synchronized void updateBrushInfoCount(BrushBean bean) {

		SQLiteDatabase db = ecudbHelper.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("Count", bean.Count);
			// Every row with this MD5 is updated; an exception is only printed, so the stored
			// count can stay unchanged without the caller knowing.
			db.update("ecufilebrush", values, "MD5 = ?", new String[]{bean.getMD5()});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.close();
		}
	}

	/**
	 * 根据刷写的唯一标识查询( Md5 )查询刷写次数
	 */
	private synchronized BrushBean isExitThisBrushInfo(BrushBean bean) {

		SQLiteDatabase db = ecudbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select Count from ecufilebrush where MD5 = ?", new String[]{bean.getMD5()});

			// Exactly one row must match: zero rows and two or more rows are both treated as
			// absent, and insertBrushInfo then adds another row.
			if (null != cursor && cursor.getCount() == 1 && cursor.moveToFirst()) {
				bean.setCount(cursor.getInt(0));
			} else {
				bean = null;
			}
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		} finally {
			if (db != null) db.close();
			if (cursor != null) cursor.close();
		}
		return bean;
	}

	/**
	 * 插入一个新的刷写文件
	 */
	private synchronized void insertBrush(BrushBean bean) {

		SQLiteDatabase db = ecudbHelper.getWritableDatabase();

		try {
			db.execSQL("insert into ecufilebrush(User,ResNumber,FileName,Count,MD5) values "+
					"(?,?,?,?,?)"
					,new Object[]{bean.User, bean.ResNumber, bean.FileName, bean.Count, bean.MD5});
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			if (db != null) db.close();
		}
	}

	/**
	 *  获取数据库中所有的刷写次数
	 */
	public synchronized List<BrushBean> canUplaodBrushCountInfos() {
		// Stays empty when the table has no rows; if a row read throws, the rows read before it
		// are still returned.
		List<BrushBean> list = new ArrayList<BrushBean>();
		SQLiteDatabase db = ecudbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {

			cursor = db.rawQuery("select User,ResNumber,FileName,Count,Md5 from ecufilebrush", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Values are passed in SELECT column order: User, ResNumber, FileName, Count,
					// MD5.
					BrushBean bean = new BrushBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),cursor.getString(4));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.close();
			if (cursor != null) cursor.close();
		}
		return list;
	}

	/**
	 *  删除该刷写bean
	 * @param md5  刷写bean的唯一标识
	 */
	public synchronized void delBrushInfo(String md5) {

		SQLiteDatabase db = ecudbHelper.getWritableDatabase();

		try {
			// Deletes every row with this MD5; an MD5 that is not stored deletes nothing.
			db.execSQL("DELETE FROM ecufilebrush where MD5 = ?", new String[]{md5});
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			if (db != null) db.close();
		}
	}
}
