/*
 * Network helpers that look up the active connection through ConnectivityManager, test whether it
 * is connected, and prefix paths with the configured server URL.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentState;

public class NetworkUtils {

    static NetworkInfo getActiveNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A null result means no active network and counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String buildUrl(String path) {
        return AgentState.config.serverUrl + path;
    }
}
