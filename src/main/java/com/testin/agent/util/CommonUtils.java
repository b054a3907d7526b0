/*
 * Static helpers: a Wi-Fi check on the active network of AgentState.context, a report timestamp
 * that CrashFileUtils appends to content, and Android's stack-trace formatter.
 */
package com.testin.agent.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.testin.agent.crash.AgentState;

public class CommonUtils {

    /**
     * Stays 0 until setTimestamp is called.
     */
    static long timestamp;

    public static boolean isWifi() {
        NetworkInfo info = NetworkUtils.getActiveNetwork(AgentState.context);
        // No active network (null) counts as not Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void setTimestamp(Long time) {
        // A null argument stamps the current time.
        timestamp = time == null ? System.currentTimeMillis() : time;
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
