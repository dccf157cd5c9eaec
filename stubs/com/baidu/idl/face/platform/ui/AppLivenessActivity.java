/* Stand-in for the face SDK (a capture device with a sign-in service behind it): no face is captured. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a blank capture to the upload URL and returns RESULT_OK when the back end accepts it. */
public class AppLivenessActivity extends Activity {
    public static void start(Activity activity, PermissionAndSDKInitManager.InitType type, int requestCode, String token, String uploadUrl) {
        Intent intent = new Intent(activity, AppLivenessActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("url", uploadUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("正在录入人脸…");
        setContentView(hint);
        String token = getIntent().getStringExtra("token");
        String url = getIntent().getStringExtra("url");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean accepted = upload(url, token);
            main.post(() -> {
                setResult(accepted ? RESULT_OK : RESULT_CANCELED);
                finish();
            });
        }).start();
    }

    static boolean upload(String url, String token) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", "JWT " + token);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                // Sends an empty image field rather than a camera frame, whereas the face SDK's
                // own liveness screen captures the face through the camera.
                out.write("image=".getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return new JSONObject(body.toString("UTF-8")).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
