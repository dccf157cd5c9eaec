/*
 * Static logging helpers. d prefixes each message with a timestamp and the caller's class, method,
 * file and line, found from the stack, and writes it through LogUtils only when
 * MainConstant.LOG_TO_SDCARD_ENABLE is set. e sends the message to XraySDK as a custom log
 * instead. initLog points LogUtils file output, crash capture and the upload helper at one
 * directory, and manualUpload starts an upload from there.
 */
package com.baidu.adt.hmi.taxihailingandroid.log;

import com.baidu.adt.hmi.taxihailingandroid.constant.MainConstant;
import com.baidu.hmi.common.log.LogUploadHelper;
import com.baidu.xray.agent.XraySDK;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SDCardUtils;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 日志工具
 * <p>
 * 使用 d方式且判断是否打开开关
 * 开关状态  MainConstant.java { LOG_TO_SDCARD_ENABLE }
 *
 */
public class HLog {

    /**
     * Package prefix of this class including the trailing dot, so a frame from any class in the
     * log package counts as a logging frame.
     */
    public final static String HLOG_STACK_TRACE_ORIGIN = HLog.class
            .getName().substring(
                    0,
                    HLog.class.getName().lastIndexOf('.') + 1);

    public static void d(String msg) {
        String logTime = new SimpleDateFormat("MM-dd HH:mm:ss.SSS")
                .format(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append(logTime).append(" ").append(getTrace()).append(" ")
                .append(msg);

        // The timestamp and caller trace are built before the switch is checked; only the write
        // itself depends on it.
        if (MainConstant.LOG_TO_SDCARD_ENABLE) {
            LogUtils.d(builder.toString());
        }
    }

    public static void e(String msg){
        XraySDK.insertCustomLog(msg);
    }

    /**
     * 获取当前日志目录
     */
    public static String getLogDir() {
        // Built from the SD card path with a fixed folder name and a trailing separator; the same
        // path is used for file logs, crash files and uploads.
        String appStorageDir = SDCardUtils.getSDCardPathByEnvironment()
                + File.separator + "Dutaxi" + File.separator;
        return appStorageDir;
    }

    /**
     * 过滤堆栈
     */
    public static StackTraceElement[] getRealStackTrack(StackTraceElement[] origStackTrack, String className) {
        // Scans from the outermost frame inward and stops at the first frame whose class starts
        // with the log package prefix or with className; the frames after it are the callers.
        // Example: [getTrace, d, Activity.onCreate, …] matches d at index 1, so startIdx becomes 2
        // and onCreate is element 0. If nothing matches, startIdx stays 0 and the whole array is
        // copied.
        int startIdx = 0;
        StackTraceElement[] realStackTrack = null;
        //找到本类的上一个调用的栈信息
        for (int i = origStackTrack.length - 1; i >= 0; i--) {
            String tmpClassName = origStackTrack[i].getClassName();
            if (tmpClassName.startsWith(HLOG_STACK_TRACE_ORIGIN)
                    || (null != className && tmpClassName.startsWith(className))) {
                startIdx = i + 1;
                break;
            }
        }
        int realLength = origStackTrack.length - startIdx;
        realStackTrack = new StackTraceElement[realLength];
        System.arraycopy(origStackTrack, startIdx, realStackTrack, 0, realLength);
        return realStackTrack;
    }

    /**
     * 获取当前日志信息
     */
    public static String getTrace() {
        StringBuilder builder = new StringBuilder(256);
        // A new Exception captures the current stack, which includes getTrace and d themselves;
        // getRealStackTrack strips those frames.
        StackTraceElement[] origStackTrack = (new Exception()).getStackTrace();
        if (null != origStackTrack && origStackTrack.length > 0) {
            StackTraceElement[] realStackTrack = getRealStackTrack(origStackTrack, null);
            if (null != realStackTrack && realStackTrack.length > 0) {
                // Only the nearest caller frame is used, formatted as Class.method(File:line) with
                // a trailing space; an empty stack yields "".
                StackTraceElement traceElement = realStackTrack[0];
                //格式化打印
                builder.append(traceElement.getClassName()).append(".")
                        .append(traceElement.getMethodName()).append("(")
                        .append(traceElement.getFileName()).append(":")
                        .append(traceElement.getLineNumber()).append(")").append(" ");
                return builder.toString();
            }
        }
        return "";
    }

    /**
     * 初始化日志
     */
    public static void initLog() {
        // Console output and borders are off, file output is on, files are prefixed "taxi", and
        // they are kept for 5 days.
        LogUtils.getConfig()
                .setConsoleSwitch(false)
                .setLog2FileSwitch(true)
                .setBorderSwitch(false)
                .setDir(getLogDir())
                .setFilePrefix("taxi")
                .setSaveDays(5);
        CrashUtils.init(getLogDir());
        LogUploadHelper.init(getLogDir(), "taxi");
    }

    /**
     * 手动触发上传日志
     */
    public static void manualUpload(LogUploadHelper.OnUploadFinishListener onUploadFinishListener) {
        // Completion is reported only through the supplied listener.
        LogUploadHelper.startUpload(onUploadFinishListener);
    }
}
