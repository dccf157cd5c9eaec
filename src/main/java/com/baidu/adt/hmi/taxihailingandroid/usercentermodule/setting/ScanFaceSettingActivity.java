/*
 * Lets the user switch face recognition on or off. On create it asks FaceViewModel for the status
 * and shows either the content or a status view. Turning the switch on sends the user to
 * ScanFaceHintActivity and checks it only when that returns RESULT_OK. Turning it off asks for
 * confirmation first, then requests face deletion. The isIntercept flag marks the next
 * checked-change as made by code, so checkAgree ignores it.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting;

import androidx.lifecycle.ViewModelProvider;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.network.response.FaceStatusResponse;
import com.baidu.adt.hmi.taxihailingandroid.widget.PageStatusView;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.ui.PermissionAndSDKInitManager;
import com.blankj.utilcode.util.ToastUtils;

public class ScanFaceSettingActivity extends BaseActivity {

    public static final int REQ_FACE = 1;
    /**
     * Set it only just before a setChecked call that really changes the state; otherwise no change
     * event clears it, and the next user toggle is ignored.
     */
    public boolean isIntercept = false;
    public CompoundButton cb;
    public LinearLayout llContent;
    public PageStatusView statusView;
    public FaceViewModel faceViewModel;

    @Override
    public String getPageName() {
        return "recognition_setting";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_face_setting);

        setTitle("人车互认方式");

        cb = findViewById(R.id.sb_face);
        llContent = findViewById(R.id.ll_content);
        statusView = findViewById(R.id.page_status);

        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkAgree(isChecked);
        });

        // Pre-initialises the face SDK with the release init type, the same one the hint page
        // passes to AppLivenessActivity.
        FaceSDKManager.getInstance().preInit(PermissionAndSDKInitManager.InitType.APP_RELEASE, this);

        faceViewModel = new ViewModelProvider(this, new FaceViewModelFactory()).get(FaceViewModel.class);
        faceViewModel.getFaceStatus().observe(this, status -> {
            // Only code 0 with data counts as loaded. Status 1 means on and checks the switch with
            // the flag set, so checkAgree skips it. Anything else hides the content and shows the
            // status view.
            if (status != null && status.getCode() == 0 && status.data != null) {
                FaceStatusResponse.Data data = status.data;
                if (data.getStatus() == 1) {
                    isIntercept = true;
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                llContent.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            } else {
                llContent.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
            }
        });
        faceViewModel.getDeleteResp().observe(this, response -> {
            // Codes 0 and 100 both count as closed; on failure the switch goes back on without
            // re-entering checkAgree.
            if (response != null && (response.getCode() == 0 || response.getCode() == 100)) {
                ToastUtils.showShort("关闭成功");
            } else {
                ToastUtils.showShort("网络错误");
                isIntercept = true;
                cb.setChecked(true);
            }
        });

        faceViewModel.reqFaceStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void checkAgree(boolean isChecked) {
        // skip changes made programmatically
        if (isIntercept) {
            isIntercept = false;
            return;
        }
        // A user turning the switch on has it flipped off again at once, and that flip fires the
        // listener and clears the flag. It stays off until the hint flow returns RESULT_OK.
        if (isChecked) {
            isIntercept = true;
            cb.setChecked(false);
            startActivityForResult(new Intent(this, ScanFaceHintActivity.class), REQ_FACE);
            isIntercept = false;
        } else {
            // Confirming sends the delete request; cancelling puts the switch back on without
            // running checkAgree again. Back and outside touches don't close it, so one of the two
            // always runs.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("您确定关闭刷脸认证吗？");
            builder.setMessage("关闭后，您乘车时将无法采用刷脸进行身份验证；重新开启需要重新完成人脸录入");
            builder.setPositiveButton("确定", (dialog, which) -> {
                dialog.cancel();
                faceViewModel.reqDeleteFace();
            }).setNegativeButton("取消", (dialog, which) -> {
                dialog.cancel();
                isIntercept = true;
                cb.setChecked(true);
            });
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_FACE is the code used in checkAgree, and RESULT_OK comes only after the liveness
        // page returned it to the hint page.
        if (requestCode == REQ_FACE && resultCode == RESULT_OK) {
            isIntercept = true;
            cb.setChecked(true);
        }
    }
}
