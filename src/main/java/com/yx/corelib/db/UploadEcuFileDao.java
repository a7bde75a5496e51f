/*
 * Tracks ECU files queued for upload in the uploadecufile table of the ECUDBHelper database, with
 * MD5 as the key that prevents duplicates. A file enters through insertUploadFile, is listed by
 * canUploadECUFile while its Upload column is 0, and drops out of that list once updateUploadState
 * sets Upload to 1. Each method opens its own connection and closes it in finally, so no
 * connection outlives a call and there is no closeDB. All methods are synchronized on the
 * instance, and the reentrant lock lets insertUploadFile call the other two while holding it.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.db.bean.UploadEcuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* ClassName: UploadEcuFileDao   
* @Description: 保存上传ECU文件相关信息及上传状态
 */
public class UploadEcuFileDao {
	private ECUDBHelper ecudbHelper;

	public UploadEcuFileDao(Context context) {
		ecudbHelper = new ECUDBHelper(context);
	}
	
	/**
	 * 获取未上传的uploadecufile
	 * @return
	 */
	public synchronized List<UploadEcuBean> canUploadECUFile(){
		List<UploadEcuBean> canUploadUploadEcuBeans = new ArrayList<UploadEcuBean>();
		SQLiteDatabase db = ecudbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Column indexes follow this select list: 0 User, 1 ResNumber, 2 FileName, 3 FilePath,
			// 4 MD5, 5 DateTime; the bean constructor takes them in a different order.
			cursor = db.rawQuery("select User,ResNumber,FileName,FilePath,MD5,DateTime from uploadecufile where Upload = 0", null);
			if(cursor != null){
				while (cursor.moveToNext()) {
					String User = cursor.getString(0);
					String ResNumber = cursor.getString(1);
					String FileName = cursor.getString(2);
					String DateTime = cursor.getString(5);
					String MD5 = cursor.getString(4);
					String FilePath = cursor.getString(3);
					UploadEcuBean uploadEcuBean = new UploadEcuBean(User, DateTime, MD5, FilePath, FileName, ResNumber);
					canUploadUploadEcuBeans.add(uploadEcuBean);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		// Never null: errors are only printed, and any rows read before a failure are still
		// returned.
		return canUploadUploadEcuBeans;
		
	}
	
	/**
	 * 添加这个上传项
	 * @param uploadEcuBean
	 */
	public synchronized void insertThisUploadFile(UploadEcuBean uploadEcuBean){
		SQLiteDatabase db = ecudbHelper.getWritableDatabase();
		try {
			// The Upload flag is written as the bean carries it, so a bean inserted with Upload 1
			// never appears in canUploadECUFile.
			db.execSQL("insert into uploadecufile(User,ResNumber,FileName,FilePath,MD5,DateTime,Upload) values (?,?,?,?,?,?,?)",
					new Object[]{uploadEcuBean.User,uploadEcuBean.ResNumber,uploadEcuBean.FileName,uploadEcuBean.FilePath,uploadEcuBean.MD5,uploadEcuBean.DateTime,uploadEcuBean.Upload});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 无这个上传项，就添加这个上传项
	 * @param uploadEcuBean
	 */
	public synchronized void insertUploadFile(UploadEcuBean uploadEcuBean){
		// A failed lookup reports true, so an error during the check skips the insert.
		boolean isHasThisUplaodFile = isHasThisUplaodFile(uploadEcuBean.getMD5());
		if(!isHasThisUplaodFile){
			insertThisUploadFile(uploadEcuBean);
		}
	}
	
	/**
	 * 查询这个上传项是否存在，MD5为唯一键，如果存在返回true，不存在返回false；查询出错时返回true
	 * @param md5
	 * @return
	 */
	public synchronized boolean isHasThisUplaodFile(String md5){
		SQLiteDatabase db = ecudbHelper.getReadableDatabase();
		Cursor cursor = null;
		boolean isHasThisUplaodFile = true;
		try {
			cursor = db.rawQuery("select FileName,FilePath from uploadecufile where MD5 = ?", new String[]{md5});
			if(cursor != null && cursor.getCount() > 0){
				isHasThisUplaodFile = true;
			}else{
				isHasThisUplaodFile = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		
		return isHasThisUplaodFile;
	}
	
	/**
	 * 更新这个上传项的上传状态
	 * @param md5
	 */
	public synchronized void updateUploadState(String md5){
		SQLiteDatabase database = ecudbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("Upload", 1);
			// Every row with this MD5 is marked uploaded; an unknown MD5 changes nothing.
			database.update("uploadecufile", values, "MD5 = ?", new String[]{md5});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database != null){
				database.close();
			}
		}
	}
}
