/*
 * Classifies the active network into the NETTYPE codes, using ConnectivityManager's active network
 * info and its mobile subtype. isNetworkAvailable only compares that result with NETTYPE_NONE.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network helpers.
 */
public class Util {
    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 2;
    public static final int NETTYPE_3G = 3;
    public static final int NETTYPE_2G = 4;
    public static final int NETTYPE_4G = 5;

    /**
     * The connected network's type: NETTYPE_WIFI, NETTYPE_2G, NETTYPE_3G, NETTYPE_4G, or
     * NETTYPE_NONE when there is none.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        // WiFi is decided by type first, so its subtype is never read.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }
        // Any other type is sorted by subtype alone; unlisted subtypes, including UMTS and
        // NETWORK_TYPE_UNKNOWN, fall to the 3G default.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return NETTYPE_2G;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_NR:
            return NETTYPE_4G;
        default:
            return NETTYPE_3G;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != NETTYPE_NONE;
    }
}
