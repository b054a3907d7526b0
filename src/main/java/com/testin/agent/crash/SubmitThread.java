/*
 * Thread that builds one CrashInfo at construction and, when run, hands it to
 * CrashHandler.submitReport; the report code comes from reportType(), "10" here.
 */
package com.testin.agent.crash;

import com.testin.agent.data.CrashInfo;

class SubmitThread extends Thread {

    private CrashHandler handler;

    private CrashInfo crashInfo;

    SubmitThread(CrashHandler handler, int type, String content, String description) {
        this.handler = handler;
        // The overridable reportType() runs inside this constructor, so a subclass override must
        // return a constant.
        crashInfo = new CrashInfo(reportType(), type, content, description);
    }

    String reportType() {
        return "10";
    }

    @Override
    public void run() {
        handler.submitReport(crashInfo);
    }
}
