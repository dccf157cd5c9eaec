package com.baidu.adt.hmi.taxihailingandroid;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import backend.FleetBackend;

/**
 * The start: does the host's part and launches the app from its launcher activity, then saves a
 * PNG of the screen it reaches as target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.backend(3);
        try {
            FleetBackend.startOpHost(443);
        } catch (IOException e) {
            System.out.println("op host not started (port 443 needs root): " + e);
        }
        AppRun.grantPermissions();
        AppRun.giveLocation(AppRun.LAT, AppRun.LNG);
        Activity launcher = AppRun.start(AppRun.launcher(), null);
        Activity first = AppRun.follow(launcher);
        File png = AppRun.screenshot(first, "start");
        System.out.println("screen " + first.getClass().getSimpleName() + " saved as " + png.getAbsolutePath());
    }
}
