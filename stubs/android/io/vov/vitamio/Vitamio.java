/*
 * Stand-in for Vitamio's Vitamio class, written from the app's calls: the stand-in plays through
 * the framework's media player, so there is no native library to unpack and it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
