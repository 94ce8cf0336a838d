/*
 * Stand-in for the Bmob SDK's Bmob class, written from the app's calls: it only keeps the app id,
 * which the stand-in's queries send along to the data service.
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    static String appId;

    public static void initialize(Context context, String appId) {
        Bmob.appId = appId;
    }
}
