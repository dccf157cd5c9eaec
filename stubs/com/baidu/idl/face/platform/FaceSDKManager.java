/* Stand-in for the face SDK (a capture device with a sign-in service behind it): no face is captured. */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.ui.PermissionAndSDKInitManager;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    public PermissionAndSDKInitManager.InitType initType;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void preInit(PermissionAndSDKInitManager.InitType type, Context context) {
        initType = type;
    }
}
