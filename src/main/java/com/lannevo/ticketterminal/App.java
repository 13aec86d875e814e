/*
 * Application subclass that records itself as a static singleton on creation. Only in the process
 * whose name equals the application id does it set up the POS API handle, shared preferences,
 * crash reporting and logging. Logging is full in debug builds and off otherwise. getPosApi()
 * returns null in any other process or before onCreate runs.
 */
package com.lannevo.ticketterminal;

import android.posapi.PosApi;

import com.tencent.bugly.crashreport.CrashReport;
import com.lannevo.ticketterminal.core.SPUtils;
import com.lannevo.ticketterminal.core.logger.LogLevel;
import com.lannevo.ticketterminal.core.logger.MyLog;
import com.lannevo.ticketterminal.util.common.DeviceUtil;

public class App extends BaseApp {
    private static App instance;
    private PosApi mPosApi = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the next line and init() both read getInstance().
        instance = this;
        String processName = DeviceUtil.getProcessName(getInstance(), android.os.Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals(BuildConfig.APPLICATION_ID);
            if (defaultProcess) {
                init();
            }
        }
    }

    public static App getInstance() {
        return instance;
    }


    public PosApi getPosApi() {
        return mPosApi;
    }

    private void init() {
        mPosApi = PosApi.getInstance(this);
        SPUtils.init(getInstance());
        CrashReport.setIsDevelopmentDevice(getInstance(), BuildConfig.DEBUG);
        CrashReport.initCrashReport(getApplicationContext(), BuildConfig.bugly_key, true);
        MyLog.init().logLevel(BuildConfig.DEBUG ? LogLevel.FULL : LogLevel.NONE);
    }

}
