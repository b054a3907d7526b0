/*
 * Keeps a queue of pending reports as one JSON array string in the private "crash"
 * SharedPreferences. Every operation reloads and rewrites the whole array. add appends at the tail
 * and getPendingReport reads the head. onReportSent drops the head, while onReportFailed moves it
 * to the tail so a failing report does not block later ones.
 */
package com.testin.agent.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.model.ReportPayload;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashStore {

    private SharedPreferences prefs;

    public CrashStore(Context context) {
        prefs = context.getSharedPreferences("crash", Context.MODE_PRIVATE);
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString("reports", "[]"));
        } catch (Exception e) {
            // Unparsable stored text counts as an empty queue, and the next save overwrites it.
            return new JSONArray();
        }
    }

    private void save(JSONArray reports) {
        // commit() writes synchronously, so the queue is on disk before this returns.
        prefs.edit().putString("reports", reports.toString()).commit();
    }

    public void add(ReportPayload payload) {
        save(load().put(payload.toJson()));
    }

    public ReportPayload getPendingReport() {
        // optJSONObject(0) gives null on an empty array, which callers take as nothing pending.
        JSONObject json = load().optJSONObject(0);
        if (json == null) {
            return null;
        }
        ReportPayload payload = new ReportPayload();
        payload.setType(json.optString("type"));
        payload.setContent(json.optString("content"));
        return payload;
    }

    /**
     * The id is not used: index 0 is removed, so this assumes the head was the report just sent.
     */
    public void onReportSent(int id) {
        JSONArray reports = load();
        reports.remove(0);
        save(reports);
    }

    public void onReportFailed(int id) {
        JSONArray reports = load();
        // remove(0) returns the head, which put appends, rotating the queue; e.g. [a,b,c] becomes
        // [b,c,a].
        save(reports.put(reports.remove(0)));
    }
}
