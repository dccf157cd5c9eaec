/*
 * Hint page shown before face recording. The start button opens AppLivenessActivity with the login
 * token and a face upload URL, the close icon finishes, and the agreement row opens a protocol
 * dialog that almost fills the screen. When the liveness page returns RESULT_OK for request 1,
 * this page returns RESULT_OK to its caller and finishes.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.baidu.idl.face.platform.ui.AppLivenessActivity;
import com.baidu.idl.face.platform.ui.PermissionAndSDKInitManager;
import com.blankj.utilcode.util.ConvertUtils;

public class ScanFaceHintActivity extends BaseActivity {

    public Dialog dialog;
    public Button agreementBt;
    @Override
    public String getPageName() {
        return "record_tips";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_face_hint);

        findViewById(R.id.ll_agree).setOnClickListener(v -> userAgreement());

        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.bt_start_record).setOnClickListener(v -> {
            // The literal 1 is the value onActivityResult checks. The upload URL is the network
            // base URL plus the face upload path.
            AppLivenessActivity.start(this, PermissionAndSDKInitManager.InitType.APP_RELEASE, 1, LoginRepository.getInstance().getLoginToken(), NetManager.getBaseUrl() + "/ordercar/upload_user_face/");
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RESULT_OK on lets ScanFaceSettingActivity turn its switch on.
        if (requestCode == 1 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 用户协议弹窗
     */
    public void userAgreement() {
        // The Dialog is made once and reused, but each call inflates a new agreement view and sets
        // it as content. Back and outside touches can't close it; only the button can.
        if (dialog == null) {
            dialog = new Dialog(this);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.user_face_agreement, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.user_agreement_bg);

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;

        RelativeLayout agreementLayout = view.findViewById(R.id.agreement_layout);
        ViewGroup.LayoutParams layoutParams = agreementLayout.getLayoutParams();
        // Sizes the panel to the screen less fixed margins: on a 1080 x 2340 px screen at density
        // 3, width is 1080 - 78 = 1002 px and height is 2340 - 456 = 1884 px.
        layoutParams.width = screenWidth - ConvertUtils.dp2px(26);
        layoutParams.height = screenHeight - ConvertUtils.dp2px(152);
        agreementLayout.setLayoutParams(layoutParams);

        agreementBt = view.findViewById(R.id.agreement_bt);
        WebView webView = view.findViewById(R.id.webview);
        webView.loadUrl("file:////android_asset/doc/service_face_protocol.html");
        webView.setVerticalScrollBarEnabled(false);
        agreementBt.setOnClickListener(view1 -> dialog.cancel());
    }
}
