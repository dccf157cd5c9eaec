/*
 * Page statistics run in pairs: onResume starts and onPause ends a page named by getPageName,
 * which subclasses may override. The loading dialog is made on first use and then reused, and
 * onDestroy closes it.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.adt.hmi.taxihailingandroid.widget.TitleBar;
import com.baidu.mobstat.StatService;

/**
 * Base of the app's pages: reports the page to StatService while it shows, holds one loading
 * dialog, and shows titles on the page's TitleBar.
 */
public class BaseActivity extends AppCompatActivity {
    public ProgressDialog loadingDialog;

    /**
     * Defaults to the class's simple name, so each page reports under its own class unless it
     * overrides this, as the main screen does with "home".
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, getPageName());
    }

    public void showLoading() {
        // Built once per activity and not cancelable, so the back key cannot close it; later calls
        // only show it again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中…");
            loadingDialog.setCancelable(false);
        }
        // No dialog is shown over a page that is already finishing.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Calling this before any showLoading, or twice, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Pages whose layout has no title_bar only get the window title.
        TitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(String.valueOf(title));
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so a dialog still showing is closed while the activity is
        // torn down.
        dismissLoading();
        super.onDestroy();
    }
}
