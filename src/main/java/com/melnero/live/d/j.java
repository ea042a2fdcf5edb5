package com.melnero.live.d;

import android.util.Log;

/**
 * Logging and statistics shortcuts.
 */
public class j {
    /**
     * Records one statistics count for id.
     */
    public static void a(String name, int id) {
        Statistics.record(name, id);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
