/* Stand-in for the camera scanner client (a camera device): the picture is the image file named by the system property "camera.picture". */
package com.baidu.zxing.client.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CameraManager {
    private static CameraManager cameraManager;
    private boolean open;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("camera.picture");
        if (path == null || !new File(path).isFile()) {
            throw new IOException("camera can't be opened");
        }
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    /** The current picture, or null while the driver is closed. */
    public Bitmap takePicture() {
        if (!open) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(System.getProperty("camera.picture")).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
