package com.lannevo.ticketterminal.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences under the names of {@link SpConstant}.
 */
public class SPUtils {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getInt(SpConstant key, int defValue) {
        return sp.getInt(key.getName(), defValue);
    }
}
