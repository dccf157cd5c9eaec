/* Stand-in for the camera scanner client (a camera device): the picture is the image file named by the system property "camera.picture". */
package com.baidu.zxing.client;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.qrcode.QrCodeActivity;
import com.baidu.zxing.client.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.RGBLuminanceSource;

/** Decodes the camera's picture with zxing and hands the result to the activity. */
public class CaptureActivityHandler extends Handler {
    private final QrCodeActivity activity;
    private boolean quit;

    public CaptureActivityHandler(QrCodeActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        sendEmptyMessage(R.id.restart_preview);
    }

    /**
     * Each restart_preview message decodes one picture on the main thread and nothing is retried
     * on failure, unlike zxing's Android handler, which decodes frames on a decode thread and
     * requests another after a miss.
     */
    @Override
    public void handleMessage(Message msg) {
        if (quit || msg.what != R.id.restart_preview) {
            return;
        }
        activity.drawViewfinder();
        Result result = decode(CameraManager.get().takePicture());
        if (result != null) {
            activity.handleDecode(result);
        }
    }

    static Result decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }

    public void quitSynchronously() {
        quit = true;
        removeCallbacksAndMessages(null);
    }
}
