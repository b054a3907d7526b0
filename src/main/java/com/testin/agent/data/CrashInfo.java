/*
 * Value object carrying one report from a SubmitThread to CrashFileUtils; only the report code is
 * private and fixed after construction.
 */
package com.testin.agent.data;

public class CrashInfo {

    //10: crash, 11: 异常
    private String type;

    /**
     * Appended as the third line of the submitted content.
     */
    public int errorType;

    public String content;

    public String description;

    public CrashInfo(String type, int errorType, String content, String description) {
        this.type = type;
        this.errorType = errorType;
        this.content = content;
        this.description = description;
    }

    public String getType() {
        return type;
    }
}
