/* Stand-in for the face SDK (a capture device with a sign-in service behind it): no face is captured. */
package com.baidu.idl.face.platform.ui;

public class PermissionAndSDKInitManager {
    public enum InitType { APP_RELEASE, APP_DEBUG }
}
