/*
 * Lets the logged-in user delete their account. The warning text is formatted with the masked
 * phone number from Util.getEncryptPhone. The cancel button opens a confirmation dialog, whose
 * action shows a loading indicator, calls viewModel.cancelUser and reports a trace event. The
 * observer on getCancelResult dismisses loading, then either shows an error toast or clears the
 * stored login and opens the phone login screen.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule;

import androidx.lifecycle.ViewModelProvider;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.ServiceCenterViewModel;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.ServiceCenterViewModelFactory;
import com.baidu.adt.hmi.taxihailingandroid.utils.DialogUtils;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.baidu.hmi.common.trace.TraceLog;

public class CancelUserActivity extends BaseActivity {

    public ServiceCenterViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_user);
        TextView text = findViewById(R.id.warning_text);
        text.setText(getString(R.string.cancle_warning, Util.getEncryptPhone()));
        findViewById(R.id.cancel_button).setOnClickListener(v -> {
            showConfirmDialog();
        });
        // The view model is built through the factory and observed with this activity as owner, so
        // results stop arriving once the activity is gone.
        viewModel = new ViewModelProvider(this, new ServiceCenterViewModelFactory()).get(ServiceCenterViewModel.class);
        viewModel.getCancelResult().observe(this, result -> {
            dismissLoading();
            // A null result means the request failed; the user stays on this page and can try
            // again.
            if (result == null) {
                Util.showToast("服务器或网络错误~");
                return;
            }
            // Local login state is cleared before the login screen is opened.
            LoginRepository.getInstance().clear();
            LoginPhoneActivity.startNewActivity(this, true);

        });
    }

    private void showConfirmDialog() {
        // The dialog listener starts the cancellation; the loading indicator shown here is
        // dismissed only by the cancel-result observer.
        DialogUtils.getConfirmDialog(this, "账户注销确认", "立即注销后，您在Dutaxi产品中的账号将永久删除", "我再想想", "立即注销", (dialog, which) -> {
            showLoading();
            viewModel.cancelUser();
            TraceLog.id("dutaxi_click_cancel_user").report();
        });
    }

    @Override
    public String getPageName() {
        return "cancellation";
    }
}
