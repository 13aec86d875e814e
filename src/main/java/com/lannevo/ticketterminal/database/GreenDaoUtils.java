/*
 * Opens ticket.db lazily on the first request and keeps one DaoSession for the whole process; the
 * synchronized getter makes concurrent first calls share that one session. It needs
 * BaseApp.onCreate to have run first, because the helper takes its context from
 * BaseApp.getInstance().
 */
package com.lannevo.ticketterminal.database;

import com.lannevo.ticketterminal.BaseApp;
import com.lannevo.ticketterminal.database.greendao.DaoMaster;
import com.lannevo.ticketterminal.database.greendao.DaoSession;

/**
 * Opens the app's database once and hands out its session.
 */
public class GreenDaoUtils {
    private static final String DB_NAME = "ticket.db";
    private static final GreenDaoUtils singleTon = new GreenDaoUtils();

    private DaoSession mDaoSession;

    public static GreenDaoUtils getSingleTon() {
        return singleTon;
    }

    public synchronized DaoSession getmDaoSession() {
        if (mDaoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(BaseApp.getInstance(), DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}
