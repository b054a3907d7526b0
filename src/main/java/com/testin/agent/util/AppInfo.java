/*
 * Returns a fixed 30-second request timeout and does not read the context argument.
 */
package com.testin.agent.util;

import android.content.Context;

public class AppInfo {

    //毫秒
    public static int getRequestTimeout(Context context) {
        return 30000;
    }
}
