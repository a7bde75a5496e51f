/*
 * Keeps one lazily opened greenDAO database on yx_lib_other_infos.db, plus one session over it,
 * behind a process-wide singleton. getSession opens the helper and DaoMaster on first use. release
 * closes the helper, clears the session and drops the DaoMaster, so the next getSession reopens
 * everything.
 */
package com.yx.corelib.util;

import com.yx.corelib.greenDaoDb.DaoMaster;
import com.yx.corelib.greenDaoDb.DaoSession;

public class DbSessionManager {
    private static DbSessionManager instance;
    private DaoMaster dao;
    private DaoSession session;
    private DaoMaster.DevOpenHelper helper;

    private void closeSession() {
        if (session != null) {
            session.clear();
            session = null;
        }
    }

    private void closeHelper() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private DaoMaster getDao() {
        if (dao == null) {
            helper = new DaoMaster.DevOpenHelper(AppUtils.getContext(),
                    "yx_lib_other_infos.db", null);
            // The helper is kept in a field so that release can close the writable database opened
            // here.
            dao = new DaoMaster(helper.getWritableDb());
        }

        return dao;
    }

    public static DbSessionManager getInstance() {
        if (instance == null) {

            synchronized (DbSessionManager.class) {
                if (instance == null) {
                    instance = new DbSessionManager();
                }
            }
        }
        return instance;
    }

    public synchronized void release() {
        closeHelper();
        closeSession();
        dao = null;
    }

    public synchronized DaoSession getSession() {
        if (session == null) {
            session = getDao().newSession();
        }
        return session;
    }

}
