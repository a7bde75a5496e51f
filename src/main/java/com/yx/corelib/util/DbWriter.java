/*
 * Inserts one DownloadInfo row and then releases the shared session, so every insert opens and
 * closes the database.
 */
package com.yx.corelib.util;

import com.yx.corelib.bean.DownloadInfo;

public class DbWriter {

    public static synchronized boolean insert2(DownloadInfo data) {
        long l = 0;
        try {
            l = DbSessionManager.getInstance().getSession().getDownloadInfoDao().insert(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbSessionManager.getInstance().release();
        }

        // insert returns the new row id. l stays 0 when the insert throws, which gives false.
        return l != 0;
    }

}
