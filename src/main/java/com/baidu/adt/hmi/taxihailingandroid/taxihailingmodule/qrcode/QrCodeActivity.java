/*
 * Runs a full-screen camera scanner and returns the decoded text to the activity that launched it.
 * The camera is opened only when three conditions hold: the preview surface exists, the activity
 * is not paused, and camera permission is granted. Surface creation, onResume with a surface that
 * still exists, and a granted permission result each post INITCAMERA to myHandler. myHandler then
 * calls initCamera on the main thread, which opens the CameraManager driver and creates the
 * CaptureActivityHandler. A decode arrives through handleDecode, which stores the text under
 * QR_INFO with RESULT_OK and finishes. onPause removes the handler and closes the driver, so every
 * resume repeats the whole sequence.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.Result;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.zxing.client.CaptureActivityHandler;
import com.baidu.zxing.client.ViewfinderView;
import com.baidu.zxing.client.camera.CameraManager;

import java.io.IOException;
import java.util.Timer;

public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQ_PERMISSION_CAMERA = 1;
    /**
     * Extra key under which onGetQrCode stores the decoded text in the result intent.
     */
    public static final String QR_INFO = "qr_info";
    /**
     * Request code used by getQrCode; the caller's onActivityResult sees the result under this
     * code.
     */
    public static final int REQUEST_QR_CODE = 3;
    /**
     * Message code that myHandler turns into an initCamera call on its own thread.
     */
    public static final int INITCAMERA = 5;
    /**
     * Created lazily by getHandler or initCamera, and set back to null in onPause after quitting,
     * so a fresh one is built after each resume.
     */
    public CaptureActivityHandler handler;

    public ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; checkSurfaceAndInitCamera uses it to
     * choose between starting the camera now and waiting for the callback.
     */
    public boolean hasSurface;
    public View resultView;
    /**
     * When non-null, the Back key restarts the preview instead of finishing; resetStatusView
     * clears it.
     */
    public Result lastResult;

    /**
     * Set when initCamera starts opening the driver and cleared once the handler exists, so
     * overlapping INITCAMERA messages do not open the driver twice.
     */
    public boolean isInitingCamera;

    public Handler myHandler;
    public FrameLayout qr_view;
    /**
     * Set in onPause and cleared in onResume; the delayed init threads read it after sleeping to
     * drop requests that have gone stale.
     */
    public boolean isPause;
    public Timer timer;
    /**
     * Starts true; onCreate sets it false when the API 23+ check fails, and only a granted result
     * sets it true again.
     */
    public boolean hasPermission = true;//默认有权限
    public SurfaceView surfaceView;

    /**
     * Starts the scanner for a result; the caller reads the text from the QR_INFO extra of the
     * returned intent.
     */
    public static void getQrCode(Activity context) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        context.startActivityForResult(intent, REQUEST_QR_CODE);
    }

    public QrCodeActivity() {
        // The handler is built in the constructor on the thread that creates the activity, so
        // INITCAMERA posted from the background sleep threads still runs initCamera on that
        // thread.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == INITCAMERA) {
                    initCamera(surfaceView.getHolder());
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Runtime permission exists only from API 23, and older versions take the else branch.
        // When permission is missing, it is requested here and camera init is blocked until
        // onRequestPermissionsResult grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_PERMISSION_CAMERA);
        } else {
            hasPermission = true;
        }

        Window window = getWindow();
        // Translucent system bars from API 19, plus system-bar background drawing from API 21.
        if (Build.VERSION.SDK_INT >= 19) {//4.4
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= 21) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        // Fullscreen, with the screen kept on for the whole scan.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_qr_code);
        qr_view = findViewById(R.id.qr_view);

        // CameraManager must be initialised before initCamera and onPause call
        // CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        resultView = findViewById(R.id.result_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        handler = null;
        lastResult = null;
        hasSurface = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // While qr_view is hidden, resume does no scanner work at all, and isPause keeps its old
        // value.
        if (qr_view.getVisibility() == View.GONE) {
            return;
        }
        isPause = false;
        resetStatusView();
        checkSurfaceAndInitCamera();
    }

    /**
     * When the surface already exists, a background thread waits 500 ms, then rechecks visibility,
     * pause and permission before posting INITCAMERA; a quick pause inside that window cancels the
     * init. Otherwise this activity registers as the surface callback and init happens from
     * surfaceCreated.
     */
    private void checkSurfaceAndInitCamera() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (qr_view.getVisibility() == View.GONE || isPause || !hasPermission) {
                        return;
                    }
                    myHandler.sendEmptyMessage(INITCAMERA);
                }
            }).start();
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // This type is deprecated, and newer platforms set it automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void onPause() {
        // Set before teardown so that init threads still sleeping see the pause and do not post
        // INITCAMERA.
        isPause = true;
        super.onPause();
        // The decoder handler is quit before the driver is closed, and nulled so that a new one is
        // created on the next init.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception during timer cancellation is swallowed so that super.onDestroy always
            // runs.
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a result showing resets the view, asks the handler to restart the preview, and
        // consumes the key. Back without a result calls finish and also falls through to the
        // default handling. Focus and camera keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastResult != null) {
                resetStatusView();
                if (handler != null) {
                    handler.sendEmptyMessage(R.id.restart_preview);
                }
                return true;
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // consume these keys
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation is acted on. hasSurface is recorded even when init is skipped
        // because the view is hidden, paused or lacks permission, so later resumes or a permission
        // grant can start the camera.
        if (!hasSurface) {
            hasSurface = true;
            if (qr_view.getVisibility() == View.GONE || isPause || !hasPermission) {
                return;
            }
            // The same 500 ms delayed recheck as in checkSurfaceAndInitCamera; permission was
            // already checked before the thread starts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (qr_view.getVisibility() == View.GONE || isPause) {
                        return;
                    }
                    myHandler.sendEmptyMessage(INITCAMERA);
                }
            }).start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated again instead of using a surface
        // that no longer exists.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Creates the decoder handler on first use, so callers get a non-null handler even before
     * initCamera has run.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new CaptureActivityHandler(QrCodeActivity.this);
        }
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Returns at once when paused or already initialising. If openDriver throws an IOException or
     * RuntimeException, it shows the camera error dialog and returns without creating a handler;
     * a later resume tries again.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (isPause) {
            return;
        }
        if (isInitingCamera) {
            return;
        }
        isInitingCamera = true;
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            isInitingCamera = false;
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            isInitingCamera = false;
            displayFrameworkBugMessageAndExit();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
        isInitingCamera = false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 弹出对话框，提示相机异常
     */
    private void displayFrameworkBugMessageAndExit() {
        // The dialog is titled with the app name and has no buttons set, and the activity is not
        // finished here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("很抱歉，相机出现问题。您可能需要重新启动设备。");
        builder.show();
    }

    /**
     * Entry point for decoded results; the work is delegated to handleDecodeInternally.
     */
    public void handleDecode(final Result result) {
        handleDecodeInternally(result);
    }

    /**
     * 展示结果视图，并返回识别出的二维码内容
     */
    private void handleDecodeInternally(Result result) {
        resultView.setVisibility(View.VISIBLE);
        // The result's getText() value is converted to a string and returned straight away, so the
        // result view stays visible only until finish takes effect.
        onGetQrCode(result.getText().toString());
    }

    /**
     * Puts the text under QR_INFO, sets RESULT_OK and closes the scanner.
     */
    public void onGetQrCode(String result) {
        Intent intent = new Intent();
        intent.putExtra(QR_INFO, result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Clearing lastResult makes the next Back press finish the activity instead of restarting the
     * preview.
     */
    private void resetStatusView() {
        resultView.setVisibility(View.GONE);
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant entry is checked, because only camera is requested. An empty array,
        // as from a cancelled request, counts as denial and leaves hasPermission false. On a
        // grant, INITCAMERA is posted directly, and initCamera still returns if the activity is
        // paused.
        if (requestCode == REQ_PERMISSION_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
            myHandler.sendEmptyMessage(INITCAMERA);
        }
    }
}
