/*
 * Checks the QR scanner screen end to end. A helper draws a real QR image, names its file in the
 * camera.picture system property, and the screen is expected to finish with the decoded text. The
 * property is process-wide, so tearDown clears it after each test. The error test relies on the
 * property being absent at first, so the camera cannot open; it then sets the property and pauses
 * and resumes the screen.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.qrcode.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The scanner reads the car's code from the camera's picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    @After
    public void tearDown() {
        System.clearProperty("camera.picture");
    }

    /**
     * Grants permissions, runs the activity through setup, then calls surfaceCreated itself with
     * the preview's own holder, so the screen's surface callback runs under the test.
     */
    private static ActivityController<QrCodeActivity> scan() {
        AppRun.grantPermissions();
        ActivityController<QrCodeActivity> controller = Robolectric.buildActivity(QrCodeActivity.class).setup();
        controller.get().surfaceCreated(controller.get().surfaceView.getHolder());
        return controller;
    }

    /** Puts the car's code before the camera. */
    private static void showCarCode() throws Exception {
        // The UTF-8 hint keeps the plate's Chinese character intact; without it, ZXing's QR writer
        // encodes text as ISO-8859-1.
        BitMatrix matrix = new QRCodeWriter().encode("DUTAXI-京A10001", BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set modules become black pixels and all others white; the 300 by 300 image
                // matches the matrix size, so nothing is scaled.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The absolute path goes into the property, so whoever reads it does not depend on the
        // working directory.
        File picture = new File("target", "car-qr.png");
        ImageIO.write(image, "png", picture);
        System.setProperty("camera.picture", picture.getAbsolutePath());
    }

    private static void assertCarCodeReturned(QrCodeActivity page) {
        AppRun.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("DUTAXI-京A10001", shadowOf(page).getResultIntent().getStringExtra(QrCodeActivity.QR_INFO));
    }

    @Test
    public void scannerReturnsTheCodeOnTheCamerasPicture() throws Exception {
        showCarCode();
        assertCarCodeReturned(scan().get());
    }

    @Test
    public void cameraThatCannotOpenShowsTheErrorDialogAndOpensOnResume() throws Exception {
        ActivityController<QrCodeActivity> controller = scan();
        QrCodeActivity page = controller.get();
        // No picture is set yet, so the camera cannot open, and the error dialog is expected
        // instead of a result.
        AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("很抱歉，相机出现问题。您可能需要重新启动设备。", shadowOf(dialog).getMessage().toString());
        assertFalse(page.isFinishing());

        // the camera is free again by the time the scanner comes back
        showCarCode();
        controller.pause().resume();
        assertCarCodeReturned(page);
    }
}
