/*
 * Reads and writes the two tables of EngineDSRecordFileDBHelper. Recorded files enter engine_test
 * with an Upload value. canUploadEngineDSFile returns the rows with Upload 0 whose names pass a
 * suffix test, and updateUploadState sets Upload to 1 by MD5 so those files are not listed again.
 * queryResNumber maps a file name back to its ResNumber, and downloaded files go into
 * downengine_test. Each method opens its own handle, closes it in finally, prints and swallows
 * exceptions, and is synchronized on the dao instance.
 */
package com.yx.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.corelib.db.bean.EngineDSFileDownLoadBean;
import com.yx.corelib.db.bean.EngineDSFileUploadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发动机文件数据库操作对象
 */
public class EngineDSRecordFileDao
{
    private EngineDSRecordFileDBHelper engineDSRecordFileDBHelper;

    public EngineDSRecordFileDao(Context context)
    {
        engineDSRecordFileDBHelper = new EngineDSRecordFileDBHelper(context);
    }

    public synchronized void insertEngineDSFileUpload(EngineDSFileUploadBean bean)
    {
        SQLiteDatabase db = engineDSRecordFileDBHelper.getWritableDatabase();
        try
        {
            // The six placeholders take the bean's getters in column order; Upload is stored as
            // given, and only rows whose Upload is 0 are later offered for upload.
            db.execSQL("insert into engine_test"
                            + "("
                            + "ResNumber,"
                            + "FileName,"
                            + "FilePath,"
                            + "MD5,"
                            + "DateTime,"
                            + "Upload"
                            + ") values "
                            + "(?,?,?,?,?,?)",
                    new Object[]
                            {
                                    bean.getResNumber(), bean.getFileName(), bean.getFilePath(),
                                    bean.getMD5(), bean.getDateTime(), bean.getUpload()
                            });
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
                db.close();
        }

    }


    public synchronized void insertEngineDSFileDownload(EngineDSFileDownLoadBean bean)
    {
        SQLiteDatabase db = engineDSRecordFileDBHelper.getWritableDatabase();

        try
        {
            // fileid gets the bean's getFileID value; no method of this dao reads downengine_test
            // back.
            db.execSQL("insert into downengine_test"
                            + "("
                            + "ResNumber,"
                            + "FilePath,"
                            + "fileid"
                            + ") values "
                            + "(?,?,?)",
                    new Object[]
                            {
                                    bean.getResNumber(), bean.getFilePath(), bean.getFileID()
                            });

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
                db.close();
        }
    }
    public synchronized List<EngineDSFileUploadBean> canUploadEngineDSFile()
    {
        // Stays empty when the query throws, and holds only the rows gathered so far when a later
        // row throws.
        List<EngineDSFileUploadBean> list = new ArrayList<EngineDSFileUploadBean>();
        SQLiteDatabase db = engineDSRecordFileDBHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("select ResNumber,"
                            + "FileName,"
                            + "FilePath,"
                            + "MD5,"
                            + "DateTime from "
                            + "engine_test where "
                            + "Upload = 0",
                    null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {

                    // 文件名最后一个下划线之后含有1的文件才上传
                    String filename = cursor.getString(1);
                    // The suffix runs from the last underscore to the end, extension included. For
                    // example, "rec_01.dat" gives "_01.dat", which contains 1 and is listed, while
                    // "rec_2.dat" gives "_2.dat" and is skipped. A name with no underscore gives
                    // index -1, so substring throws, the catch below ends the loop, and only the
                    // rows gathered so far are returned; a null name ends the loop the same way.
                    int uploadIndex = filename.lastIndexOf("_");
                    if (filename.substring(uploadIndex).contains("1")) {
                        // The bean receives ResNumber, FileName, FilePath, MD5 and DateTime in
                        // that order; Upload is not read.
                        EngineDSFileUploadBean bean = new EngineDSFileUploadBean(cursor.getString(0), cursor.getString(1),
                                cursor.getString(2), cursor.getString(3), cursor.getString(4)
                        );
                        list.add(bean);
                    }

                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public synchronized void updateUploadState(String md5)
    {

        SQLiteDatabase db = engineDSRecordFileDBHelper.getWritableDatabase();
        try
        {
            ContentValues values = new ContentValues();
            // Marks every row with this MD5, which removes those rows from later
            // canUploadEngineDSFile results; an MD5 that is not stored changes nothing.
            values.put("Upload", 1);
            db.update("engine_test", values,
                    "MD5 = ?", new String[]
                            {
                                    md5
                            });

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
                db.close();
        }
    }

    public synchronized String queryResNumber(String fileName)
    {

        // Returned as is when no row matches or the query throws.
        String ResNumber = "";
        SQLiteDatabase db = engineDSRecordFileDBHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("select ResNumber from "
                            + "engine_test where "
                            + "FileName = ?",
                    new String[]
                            {
                                    fileName
                            });
            if (cursor != null)
            {
                // When several rows share the file name, each one overwrites the previous value,
                // so the result comes from whichever row the cursor yields last.
                while (cursor.moveToNext())
                {
                   ResNumber = cursor.getString(0);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return ResNumber;
    }
}
