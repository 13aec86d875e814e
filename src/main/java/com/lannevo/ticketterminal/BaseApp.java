package com.lannevo.ticketterminal;

import android.app.Application;

/**
 * The application base: keeps the running instance for code that has no Context of its own.
 */
public class BaseApp extends Application {
    private static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApp getInstance() {
        return instance;
    }
}
