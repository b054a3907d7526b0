/*
 * Turns a CrashInfo into a ReportPayload and appends it to the persistent CrashStore queue.
 */
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.data.CrashInfo;
import com.testin.agent.data.CrashStore;
import com.testin.agent.model.ReportPayload;

public class CrashFileUtils {

    public static void saveCrash(Context context, CrashInfo crashInfo) {
        ReportPayload payload = new ReportPayload();
        // Code "10" maps to "submit"; any other code, including "11" and null, maps to
        // "exception".
        payload.setType("10".equals(crashInfo.getType()) ? "submit" : "exception");
        payload.setContent(buildSubmitContent(crashInfo));
        new CrashStore(context).add(payload);
    }

    public static String buildSubmitContent(CrashInfo crashInfo) {
        // Four newline-separated fields; e.g. content "caught", an empty description and errorType
        // 5 give "caught\n\n5\n" followed by the timestamp. A null content or description is
        // written as the text null.
        return crashInfo.content + "\n" + crashInfo.description + "\n" + crashInfo.errorType + "\n" + CommonUtils.timestamp;
    }

    public static String buildExceptionContent(CrashInfo crashInfo) {
        return buildSubmitContent(crashInfo);
    }
}
