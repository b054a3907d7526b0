/*
 * Sends one HTTP POST with a UTF-8 body and an "action" header, and returns the whole response
 * body as a string.
 */
package com.testin.agent.crash;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

class HttpUtils {

    static String post(String url, String body, String action, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The timeout applies separately to connecting and to each read, in milliseconds.
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoOutput(true);
        conn.setRequestProperty("action", action);
        conn.getOutputStream().write(body.getBytes("UTF-8"));
        // The \A delimiter makes next() return the entire stream as one token; an empty response
        // gives "" instead of throwing.
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }
}
