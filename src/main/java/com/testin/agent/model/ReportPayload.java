/*
 * Collects report fields in a LinkedHashMap and serializes them to a JSON object; setting a field
 * again replaces its value.
 */
package com.testin.agent.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportPayload {

    private Map<String, String> fields = new LinkedHashMap<>();

    public void setType(String type) {
        fields.put("type", type);
    }

    public void setContent(String content) {
        fields.put("content", content);
    }

    public JSONObject toJson() {
        return new JSONObject(fields);
    }
}
