/*
 * Holds process-wide static state: the application context, set by AppActivity.onCreate, and a
 * mutable config whose server URL and Wi-Fi-only flag other code reads.
 */
package com.testin.agent.crash;

import android.content.Context;

public class AgentState {

    public static Context context;

    public static Config config = new Config();

    public static class Config {

        public boolean reportOnlyWifi;

        public String serverUrl = "http://localhost:8080";

        public boolean isReportOnlyWifi() {
            return reportOnlyWifi;
        }
    }
}
