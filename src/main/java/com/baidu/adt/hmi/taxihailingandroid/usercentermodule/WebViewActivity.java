/*
 * Opens a page that shows a web address under a title bar. startNewActivity packs the title and
 * url into the intent, and onCreate reads them back to set the bar's title and load the page into
 * the WebView.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.widget.TitleBar;

/**
 * A TitleBar with the given title over a WebView of the given url.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * The extras are read back under these same keys in onCreate, so starting this page any other
     * way leaves both title and url absent.
     */
    public static void startNewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // Loads once on creation; the page is not reloaded from saved state here.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public String getPageName() {
        return "web_view";
    }
}
