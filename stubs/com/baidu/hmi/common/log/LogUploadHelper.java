/* Stand-in for the log upload service (a log server): gathers the log files and reports them to the app's log. */
package com.baidu.hmi.common.log;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUploadHelper {
    private static String logDir;
    private static String filePrefix;

    public interface OnUploadFinishListener {
        void onFinish(List<File> uploaded);
    }

    public static void init(String dir, String prefix) {
        logDir = dir;
        filePrefix = prefix;
    }

    public static void startUpload(OnUploadFinishListener listener) {
        List<File> files = new ArrayList<>();
        File[] all = logDir == null ? null : new File(logDir).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().startsWith(filePrefix)) {
                    files.add(file);
                }
            }
        }
        Log.i("LogUploadHelper", "uploaded " + files);
        if (listener != null) {
            listener.onFinish(files);
        }
    }
}
