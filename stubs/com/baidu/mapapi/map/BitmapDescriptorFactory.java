/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptorFactory {
    /** Loads the asset as a bitmap; null when the app ships no such asset. */
    public static BitmapDescriptor fromAssetWithDpi(String assetName) {
        Application app = Utils.getApp();
        try (InputStream in = app.getAssets().open(assetName)) {
            return new BitmapDescriptor(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }
}
