/*
 * Defines the mds.db schema for users, vdi devices, bind and unbind records, menu paths, diagnosis
 * resources, vdi use information and vdibin versions, and brings older databases up to it. The
 * constructor asks for version CURRVERISON, so SQLiteOpenHelper calls onCreate for a new file,
 * onUpgrade with the stored version for an older one and onDowngrade for a newer one. onCreate
 * builds every table at the latest layout, while onUpgrade reaches the same layout step by step,
 * so the two must change together. checkColumnExist lets one upgrade step skip columns that are
 * already present.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.corelib.util.LogUtil;

/**
 * 用户、车辆及诊断资源信息数据库
 */
public class MdsDB extends SQLiteOpenHelper
{
	
	public static final String NAME = "mds.db";
	// 最开始的版本
	public static final int STARTVERSION = 1;
	public static final int VERSION = 1;
	/**
	 * Read only by onDowngrade, which rebuilds the user and vdi tables when oldVersion is below
	 * it.
	 */
	public static final int lastVersion = 3;
	// 数据库当前版本
	public static final int CURRVERISON = 11;
	// 用户表
	public static final String USER_TABLE_NAME = "userinfo_tb";
	// 车辆信息表
	public static final String VDI_TABLE_NAME = "vdiinfo_tb";
	// 解绑信息表
	public static final String UNBINDINGINFO_TABLE_NAME = "unbindinginfo_tb";
	// 菜单表
	public static final String MENU_RES_INFO_NAME = "menures_tb";
	// 诊断资源表
	public static final String DIANOSISVER_TABLE_INFO = "dianosis_verson_tb";
	// vdi绑定者信息表
	public static final String VDI_USEINFO = "vdiuseinfo";
	// vdi升级的表
	public static final String VDIBIN_VERSION_TABLE = "vdibin_version_tb";

	// 用户表字段
	public static final String ID = "_id";
	public static final String USER_ID = "userid";
	public static final String USER_TEL = "telphone";
	public static final String USER_EMAIL = "email";
	public static final String USER_CHATID = "chatid";
	public static final String USER_CHATPS = "chatpassword";
	public static final String USER_COMPANY = "company";
	public static final String USER_REGISTERTIME = "registertime";
	public static final String USER_NIKE = "nickname";
	public static final String REPAIRCODE = "REPAIRCODE";
	public static final String USER_FILED = "filed";
	public static final String USER_STATE = "STATE";
	// 车辆信息表字段
	public static final String VDI_SN = "vdisn";
	public static final String VDI_HARDWAREID = "hardwareid";
	public static final String VDI_BINDDATE = "binddate";
	public static final String VDI_STATE = "STATE";
	public static final String VDI_DEVICETYPE = "vdidevicetype";
	// 绑定解绑信息表字段
	public static final String UNBINFO_HARDID = "hardid";
	public static final String UNBINFO_SN = "sn";
	public static final String UNBINFO_TIME = "unbind_time";
	public static final String UNBINFO_LEGALAREA = "legalarea";
	public static final String UNBINFO_OUTAREA = "outarea";
	// vdi使用信息相关字段
	public static final String VDI_LOCATION = "vdi_location";//登陆地点
	public static final String VDI_NAME = "name";//vdi名称
	public static final String VDI_VERSION = "version";//vdi版本
	public static final String VDI_LEGALAREA = "legalarea";//车辆所属地
	public static final String VDI_CURRENTAREA = "currentarea";//诊断地
	public static final String VDI_OUTAREA = "outarea";//是否是出省
	public static final String VDI_SPECIALINSPECTION = "vdi_specialinspection";//新增字段，判断是否需要弹出提示框
	public static final String VDI_SPECIALINSPECTION_PERMISSION = "vdi_specialinspection_permission";//新增字段，判断提示框是否不再提醒
	//菜单资源表字段
	public static final String MENU_ID = "menuid";
	public static final String MENU_PATH = "menupath";
	
	//诊断版本条目
	public static final String DIAINFO_NAME = "dianosisresname";
	public static final String DIAINFO_ID = "dianosisresid";
	public static final String DIAINFO_UNZIPPATN = "unzippath";//解压路径
	public static final int CREATEDIANOVERSION = 2;
	public MdsDB(Context context)
	{
		// CURRVERISON, 11, is the version stored after onCreate or onUpgrade; raising it sends
		// every existing database through onUpgrade with its old number.
		super(context, NAME, null, CURRVERISON);
	}
	/**
	 * Adds one diagnosis resource row with the given name and id and an empty unzip path; it works
	 * on the caller's db and neither opens nor closes it.
	 */
	private void insertDefaultValue(String sname,String sid,SQLiteDatabase db){
		ContentValues values = new ContentValues();
		 values.put(DIAINFO_NAME, sname);
		 values.put(DIAINFO_ID, sid);
		 values.put(DIAINFO_UNZIPPATN, "");
		 db.insert(DIANOSISVER_TABLE_INFO, null, values);
	}
	/**
	 * 删除并重建vdi使用信息表
	 */
	public void createvdiuseinfoTable(SQLiteDatabase db){
		// DROP TABLE has no if exists, so vdiuseinfo must already exist or execSQL throws; in
		// onUpgrade, a database older than 5 gets the table from the step for 5 before this runs
		// at the step for 10. Every row in the table is lost, and the rebuilt columns match the
		// ones onCreate uses.
		db.execSQL("DROP TABLE " + VDI_USEINFO + ";");
		String createtabsql = "CREATE TABLE if not exists " + VDI_USEINFO + "("
				+ ID + " integer primary key autoincrement, " + 
				USER_ID + " varchar(50), " + 
				VDI_LOCATION + " varchar(25), " + 
				VDI_SN + " varchar(50), " + 
				VDI_HARDWAREID + " varchar(50), " + 
				VDI_SPECIALINSPECTION_PERMISSION+ " varchar(50), "+ 
				VDI_SPECIALINSPECTION + " integer default (1))";
		db.execSQL(createtabsql);
	}
	
	/**
	 * SQLiteOpenHelper calls this only for a new file and then stores CURRVERISON, so no onUpgrade
	 * step runs afterwards; each table here must already hold every column those steps add.
	 * Because every create uses if not exists, onDowngrade can also call this to fill in missing
	 * tables.
	 */
	@Override
    public void onCreate(SQLiteDatabase db)
    {   
         //用户表
		String createtabsql = "CREATE TABLE if not exists " + USER_TABLE_NAME
				+ "(" + ID + " integer primary key autoincrement, " + USER_ID
				+ " varchar(50), " + USER_TEL + " varchar(50), " + USER_EMAIL
				+ " varchar(50), " + USER_CHATID + " varchar(50), "
				+ USER_CHATPS + " varchar(50), " + USER_COMPANY
				+ " varchar(50), " + USER_REGISTERTIME + " varchar(50), "
				+ USER_NIKE + " varchar(50), " + REPAIRCODE + " varchar(100), " + USER_STATE + " integer default (1), " +USER_FILED
                + " varchar(200)" + ")";
        db.execSQL( createtabsql);
        //车辆信息表
        String createvdisql = "CREATE TABLE if not exists " + VDI_TABLE_NAME + "(" + ID + " integer primary key autoincrement, "
                + USER_ID + " varchar(50), "  //用户id表,记录这辆车的所有者是谁
                + VDI_SN + " varchar(50), "
                + UNBINFO_LEGALAREA+ " varchar(50), "
                + VDI_CURRENTAREA+ " varchar(50), "
                + VDI_HARDWAREID + " varchar(50), "
                + VDI_STATE + " integer default (1), "
                + VDI_DEVICETYPE + " integer default (0), "
                + VDI_BINDDATE  + " varchar(200)" 
                + ")";
        // The vdi table's area column is named through UNBINFO_LEGALAREA, whose value legalarea
        // equals VDI_LEGALAREA; VDI_OUTAREA and UNBINFO_OUTAREA likewise share outarea, and
        // USER_STATE and VDI_STATE share STATE in their separate tables.
        db.execSQL( createvdisql);
        //绑定/解绑 信息表
        String unbinfodsql = "CREATE TABLE if not exists " + UNBINDINGINFO_TABLE_NAME + "(" + ID + " integer primary key autoincrement, "
                + UNBINFO_SN + " varchar(50), "  //产品序列号
                + UNBINFO_HARDID + " varchar(50), "  //硬件id
                + UNBINFO_LEGALAREA + " varchar(50), " //归属地
                + UNBINFO_OUTAREA  + " varchar(50), "
                +UNBINFO_TIME +" varchar(200)"
                + ")";
        db.execSQL( unbinfodsql);
        
        // 菜单资源表
        String menurestablsql = "CREATE TABLE if not exists " + MENU_RES_INFO_NAME + "(" + ID + " integer primary key autoincrement, "
                + MENU_ID + " varchar(50), "
                + MENU_PATH +" varchar(200)"
                +  ")";
        db.execSQL(menurestablsql);
        
        //诊断条目
        String dianosisveraiontabl = "CREATE TABLE if not exists " + DIANOSISVER_TABLE_INFO + "(" + ID + " integer primary key autoincrement, "
        		+ DIAINFO_NAME + " varchar(100), "
        		+ DIAINFO_ID +" varchar(100), "
        		+ DIAINFO_UNZIPPATN +" varchar(100)"
        		+  ")";
        // The vdiuseinfo table created next uses literal names that equal USER_ID, VDI_LOCATION,
        // VDI_SN, VDI_HARDWAREID and the two special inspection constants, and
        // createvdiuseinfoTable has the same column list.
        db.execSQL(dianosisveraiontabl);
        // vdi使用信息表
        db.execSQL("CREATE TABLE if not exists vdiuseinfo"
                + "(_id integer primary key autoincrement, "
                + "userid varchar(50), "
                + "vdi_location varchar(25), "
                + "vdisn varchar(50), "
                + "hardwareid varchar(50), "
                + "vdi_specialinspection_permission varchar(50), "
                + "vdi_specialinspection integer default (1)" + ")");
        //VDI升级
        db.execSQL("CREATE TABLE if not exists " + VDIBIN_VERSION_TABLE
                + "(" + ID + " integer primary key autoincrement, "
                + VDI_NAME + " varchar(16), "
                + VDI_VERSION + " varchar(32)) ");
    }
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The rename, rebuild, copy and drop steps for both tables share one try with an empty
		// catch, so a failure at any step skips the remaining steps without a log.
		if (oldVersion < lastVersion) {
			try {
				db.execSQL("alter table "+USER_TABLE_NAME+" rename to "+USER_TABLE_NAME+"_bak");
				// The rebuilt user table has TEXT columns and no STATE or REPAIRCODE column, the
				// two columns that the upgrade steps for 3 and 4 add.
				String createtabsql = "create table "
					+ USER_TABLE_NAME
					+ " ("
					+ (ID + " integer primary key autoincrement,")
					+ (USER_ID+ " TEXT,")
					+ (USER_TEL+ " TEXT,")
					+ (USER_EMAIL+" TEXT,")
					+ (USER_CHATID + " TEXT,")
					+ (USER_CHATPS + " TEXT,")
					+ (USER_COMPANY + " TEXT,")
					+ (USER_REGISTERTIME + " TEXT,")
					+ (USER_NIKE + " TEXT,")
					+ USER_FILED + " TEXT"
					+ ")";
				db.execSQL(createtabsql);
				db.execSQL("insert into "+USER_TABLE_NAME+ " select "+USER_ID+","+USER_TEL+","+USER_EMAIL+","+USER_CHATID+","
						+USER_CHATPS+","+USER_COMPANY+","+USER_REGISTERTIME+","+USER_NIKE+","
						+USER_FILED+" from "+USER_TABLE_NAME+"_bak");
				db.execSQL("drop table if exists "+USER_TABLE_NAME+"_bak");
				
				db.execSQL("alter table "+VDI_TABLE_NAME+" rename to "+VDI_TABLE_NAME+"_bak");
				// The rebuilt vdi table keeps only the user id, sn, hardware id and bind date
				// columns besides _id.
				String createvdisql = "create table "
					+ VDI_TABLE_NAME
					+ " ("
					+ ID+" integer primary key autoincrement,"
					+ (USER_ID+ " TEXT,")
					+ (VDI_SN+ " TEXT,")
					+ (VDI_HARDWAREID+ " TEXT,")
					+ VDI_BINDDATE + " TEXT"
					+ ")";
				db.execSQL(createvdisql);
				db.execSQL("insert into "+VDI_TABLE_NAME+ " select "
				   +USER_ID+","
				   +VDI_SN+","
				   +VDI_HARDWAREID+","
				   +VDI_BINDDATE
				   +" from "+VDI_TABLE_NAME+"_bak");
				db.execSQL("drop table if exists "+VDI_TABLE_NAME+"_bak");
				}
			catch(Exception e){
			}
		}
		// Runs whether or not the branch above ran; since onCreate only creates tables that are
		// missing, it never adds columns to a table that already exists.
		onCreate(db);
	}
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
		// The steps are separate ifs, so an old database runs every step above its version in
		// order. For example, from 8 the steps for 9, 10 and CURRVERISON run: they add the
		// permission column, rebuild vdiuseinfo, then add the device type column.
		if(oldVersion < 3){
			// ADD COLUMN throws if the column already exists, so these steps expect a database at
			// oldVersion to lack them; only the step for 7 checks first.
			db.execSQL("ALTER TABLE " + USER_TABLE_NAME + " ADD COLUMN " + USER_STATE + " integer default (1);");
			db.execSQL("ALTER TABLE " + VDI_TABLE_NAME + " ADD COLUMN " + VDI_STATE + " integer default (1);");
		}
		if(oldVersion < 4){
			db.execSQL("ALTER TABLE " + USER_TABLE_NAME + " ADD COLUMN " + REPAIRCODE + " varchar(100);");
		}
		if(oldVersion < 5){
			 db.execSQL("CREATE TABLE if not exists vdiuseinfo"
		                + "(_id integer primary key autoincrement, "
		                + "userid varchar(50), "
		                        + "vdisn varchar(50), "
		                        + "hardwareid varchar(50)) ");
		}
		if(oldVersion < 6){
	        //VDI升级
	        db.execSQL("CREATE TABLE if not exists " + VDIBIN_VERSION_TABLE
	                + "(" + ID + " integer primary key autoincrement, "
	                + VDI_NAME + " varchar(16), "
	                + VDI_VERSION + " varchar(32)) ");
		}
		if(oldVersion <7){
			 //绑定/解绑 信息表
	        String unbinfodsql = "CREATE TABLE if not exists " + UNBINDINGINFO_TABLE_NAME + "(" + ID + " integer primary key autoincrement, "
	                + UNBINFO_SN + " varchar(50), "  //产品序列号
	                + UNBINFO_HARDID + " varchar(50), "  //硬件id
	                + UNBINFO_LEGALAREA + " varchar(50), " //归属地
	                + UNBINFO_OUTAREA  + " varchar(50), "
	                +UNBINFO_TIME +" varchar(200)"
	                + ")";
	        db.execSQL( unbinfodsql);
			String create_vdi_tb_columnlegalarea = "ALTER TABLE " + VDI_TABLE_NAME + " ADD COLUMN " + UNBINFO_LEGALAREA + " varchar(50);";
			String create_vdi_tb_currenarea = "ALTER TABLE " + VDI_TABLE_NAME + " ADD COLUMN " + VDI_CURRENTAREA + " varchar(50);";
			String create_vdi_use_info_tb_column = "ALTER TABLE " + VDI_USEINFO + " ADD COLUMN " + VDI_LOCATION + " varchar(25);";
			// The step for 5 creates vdiuseinfo without vdi_location; checkColumnExist keeps each
			// of these three ALTERs from running when its column is already present.
			if (!checkColumnExist(db, VDI_TABLE_NAME, UNBINFO_LEGALAREA)) {
				db.execSQL(create_vdi_tb_columnlegalarea);
			}
			if (!checkColumnExist(db, VDI_TABLE_NAME, VDI_CURRENTAREA)) {
				db.execSQL(create_vdi_tb_currenarea);
			}
			if (!checkColumnExist(db, VDI_USEINFO, VDI_LOCATION)) {
				db.execSQL(create_vdi_use_info_tb_column);
			}
			LogUtil.warn("cdz", "...........................执行升级了..............................");
		}
		if(oldVersion <8){
			String vdi_use_info_tb_column_specialinspection = "ALTER TABLE " + VDI_USEINFO + " ADD COLUMN " + VDI_SPECIALINSPECTION + " integer default (1);";
			db.execSQL(vdi_use_info_tb_column_specialinspection);
		}
		if(oldVersion <9){
			String vdi_use_info_tb_column_permission = "ALTER TABLE " + VDI_USEINFO + " ADD COLUMN " + VDI_SPECIALINSPECTION_PERMISSION + " varchar(50);";
			db.execSQL(vdi_use_info_tb_column_permission);
		}
		//升级删掉表在创建vdi使用信息表多数据
		if(oldVersion < 10){
			// Discards every vdiuseinfo row and recreates, in one statement, the columns that the
			// steps for 7, 8 and 9 added one by one.
			createvdiuseinfoTable(db);
		}
		// The bound is CURRVERISON, so raising CURRVERISON without changing this line also runs
		// the block for version 11 databases, where vdidevicetype already exists and the ALTER
		// throws.
		if(oldVersion < CURRVERISON){
			String vdi_tb_column_devicetype = "ALTER TABLE " + VDI_TABLE_NAME + " ADD COLUMN " + VDI_DEVICETYPE + " integer default (0);";
			db.execSQL(vdi_tb_column_devicetype);
		}
		
    }
	
	
	/**
	 * 查询某列在表是否已存在
	 * @param tablename 表名
	 * @param columnName 列名
	 */
	private static boolean checkColumnExist(SQLiteDatabase db,String tablename,String columnName){
		Cursor cursor = null;
		boolean result = false;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names,
			// which getColumnIndex searches; -1 means the column is absent. A missing table makes
			// rawQuery throw, which is logged and gives false.
			cursor = db.rawQuery("SELECT * FROM " + tablename + " LIMIT 0", null);
			if ( cursor != null && cursor.getColumnIndex(columnName) != -1 ) 
				result = true;
		} catch(Exception e) {
			LogUtil.error("cdz", e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return result;
	}
	
 
}
