/*
 * SubmitThread variant whose CrashInfo carries code "11", which CrashFileUtils saves as
 * "exception".
 */
package com.testin.agent.crash;

class ExceptionThread extends SubmitThread {

    ExceptionThread(CrashHandler handler, int type, String content, String description) {
        super(handler, type, content, description);
    }

    /**
     * Called from the SubmitThread constructor before this subclass's fields are set, so it must
     * not read instance state.
     */
    @Override
    String reportType() {
        return "11";
    }
}
