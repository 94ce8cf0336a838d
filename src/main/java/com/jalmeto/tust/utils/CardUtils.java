/*
 * Reads a saved token from the app-private "card" preferences file, and reopens the preferences
 * and an editor into shared static fields on each call.
 */
package com.jalmeto.tust.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:一卡通
 */

public class CardUtils {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private CardUtils() {

    }

    /**
     * 初始化
     */
    private static void initPreferences(Context context) {
        preferences = context.getSharedPreferences("card", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * 获取token
     */
    public static String getToken(Context context) {
        initPreferences(context);
        // Returns null when nothing is stored under "token".
        return preferences.getString("token", null);
    }
}
