package com.melnero.live.d;

import android.util.Log;

/**
 * Logging shortcut.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
