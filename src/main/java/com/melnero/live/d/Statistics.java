/*
 * Keeps an in-memory count for each statistics id. Both methods are synchronized on the class, so
 * calls from any thread share one map.
 */
package com.melnero.live.d;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each statistics id was recorded.
 */
public class Statistics {
    private static final Map<Integer, Integer> sCounts = new HashMap<>();

    public static synchronized void record(String name, int id) {
        Integer count = sCounts.get(id);
        // Counts are keyed by id alone and the name is only logged; the first record of an id
        // stores 1.
        sCounts.put(id, count == null ? 1 : count + 1);
        Log.d("Statistics", "record " + name + " id=" + id);
    }

    public static synchronized int count(int id) {
        Integer count = sCounts.get(id);
        return count == null ? 0 : count;
    }
}
