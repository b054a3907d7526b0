/*
 * Catches uncaught exceptions, sends a crash report over HTTP, and then passes control to a
 * registered Testin handler or to the previous default handler. uncaughtException calls
 * reportSync, which starts a SubmitThread and spins until the volatile reported flag turns true.
 * submitReport sets that flag on each exit after its network check. submitReport sends the new
 * report together with one pending stored report, and on any network, server or parse failure it
 * writes the crash to local files.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.data.CrashInfo;
import com.testin.agent.data.CrashStore;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.util.AppInfo;
import com.testin.agent.util.CommonUtils;
import com.testin.agent.util.CrashFileUtils;
import com.testin.agent.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候, 由该类来接管程序,记录错误报告.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Shared single instance. Only the context passed on the first getInstance call is kept.
     */
    private static CrashHandler instance;

    Context context;

    //系统默认的UncaughtException处理类
    private UncaughtExceptionHandler defaultHandler;

    //存发送报告结束的标位
    volatile boolean reported = false;

    boolean stopped = false;

    /**
     * When set, uncaughtException calls this handler after a two-second pause, instead of passing
     * the throwable to the previous default handler.
     */
    public static TestinUncaughtExceptionHandler testinHandler;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler(Context context) {
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance(Context context) {

        if (instance == null) {
            instance = new CrashHandler(context);
        }

        return instance;
    }

    /**
     * 提交crash报告，失败时保存到本地
     */
    void submitReport(CrashInfo crashInfo) {

        ReportPayload payload = new ReportPayload();

        CrashStore crashStore = new CrashStore(context);

        // The pending report is loaded before the network check, so that one earlier unsent report
        // can go out in the same request and its stored state can be updated from the reply.
        ReportPayload last = crashStore.getPendingReport();

        //check activeNetwork

        if (!(NetworkUtils.isNetworkAvailable(context)) || (!(CommonUtils.isWifi()) && AgentState.config.isReportOnlyWifi())) {
            // When offline, or when reporting is Wi-Fi-only and the device is not on Wi-Fi, the
            // crash is only written locally. reported is still set so that a waiting reportSync
            // can return.
            CrashFileUtils.saveCrash(context, crashInfo);
            reported = true;
            return;
        }

        //组装报告内容
        switch (Integer.valueOf(crashInfo.getType())) {
            // Type 11 builds an exception report and type 10 a submit report. For any other type,
            // the payload's type and content are not set here.
            case 11:
                payload.setType("exception");
                payload.setContent(CrashFileUtils.buildExceptionContent(crashInfo));
                break;
            case 10:
                payload.setType("submit");
                payload.setContent(CrashFileUtils.buildSubmitContent(crashInfo));
                break;
        }


        // The new payload goes first and the pending one, if any, second, and both are posted as
        // one JSON array.
        JSONArray result=new JSONArray();
        result.put(payload.toJson());
        if (last != null) {
            result.put(last.toJson());
        }


        try {

            CommonUtils.setTimestamp(null);

            int timeout = AppInfo.getRequestTimeout(context);
            //发送请求
            String response = HttpUtils.post(NetworkUtils.buildUrl("/cpi/crash"), result.toString(), "submore", timeout);
            // An empty reply counts as a failed send. The finally block still marks reported.
            if (TextUtils.isEmpty(response)) {
                CrashFileUtils.saveCrash(context, crashInfo);
                //发送失败
                return;
            }

            //取得Service返回结果
            JSONObject trReturnInfo = new JSONObject(response);

            //解析Service返回结果
            switch (trReturnInfo.getInt("en")) {
                // A server code en of 0 means success, and the pending report is then marked as
                // sent. Any other code saves this crash and marks the pending report as failed.
                case 0:
                    if (last != null) {
                        crashStore.onReportSent(-1);
                    }
                    //发送成功

                    break;
                default:
                    CrashFileUtils.saveCrash(context, crashInfo);
                    if (last != null) {
                        crashStore.onReportFailed(-1);
                    }
                    //发送失败

                    break;
            }
        } catch (Exception e) {
            // Exceptions from the request or from parsing the reply, including a missing en field,
            // also save the crash locally and are sent through reportException.
            CrashFileUtils.saveCrash(context, crashInfo);
            reportException(e);
        } finally {
            reported = true;
        }
    }


    /**
     * 上报SDK内部捕获的异常
     */
    public static void reportException(Exception e) {
        try {
            // Errors are posted only while the network is up, and only on Wi-Fi if Wi-Fi-only
            // reporting is configured. Any exception raised here is swallowed, so this method does
            // not throw to its caller.
            if (!(CommonUtils.isWifi()) && AgentState.config.isReportOnlyWifi()) {
                return;
            }
            JSONObject log = new JSONObject();
            log.put("et", CommonUtils.getStackTraceString(e));
            if (NetworkUtils.isNetworkAvailable(AgentState.context)) {
                HttpUtils.post(NetworkUtils.buildUrl("/cpi/crash"), log.toString(), "sdkcatch", 30000);
            }
        } catch (Exception e2) {
        }
    }

    //同步方式
    public void reportSync(int type, String content, String description) {

        // Without a context nothing can be submitted. The problem is reported as an SDK error and
        // the method returns without waiting.
        if (context == null) {
            reportException(new Exception("mContext is null"));
            return;
        }

        CommonUtils.setTimestamp(null);
        //启动新线程并执行
        new SubmitThread(this,type, content, description).start();

        // 未Crash报表发送完毕，则阻塞该线程
        while (!reported) {
            // Polls every millisecond until reported turns true. The flag is volatile, so the
            // write from the submitting thread becomes visible here.
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                reportException(e);
            }
        }
    }

    //异步方式
    public void reportAsync(int type, String content, String description) {

        if (context == null || this.stopped == true)
            return;
        CommonUtils.setTimestamp(null);

        //启动新线程并执行
        new ExceptionThread(this,type, content, description).start();
    }

    /**
     * 上报错误报告，然后交给自定义或系统默认的异常处理器
     *
     * @param thread    线程
     * @param throwable 异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        //已上报过则直接结束进程
        if (this.reported) {
            // If a report has already been sent, a later uncaught exception ends the process at
            // once instead of reporting again.
            Process.killProcess(Process.myPid());
        } else {
            this.reportSync(0, CommonUtils.getStackTraceString(throwable), "");
        }

        if (testinHandler != null) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                reportException(e);
            }

            testinHandler.testinUncaughtException();
        } else if (defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理,呈现系统的错误对话框.
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

}
