/*
 * Shows a plain list of text lines, either open cities or operating times, passed in the intent by
 * the caller. The two start methods differ only in the type extra, which changes nothing but the
 * page name. The title and the lines both come from the caller. An empty or missing list shows the
 * not-yet-open view instead of the text.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.utils.CollectionUtils;
import com.baidu.adt.hmi.taxihailingandroid.widget.PageStatusView;
import com.baidu.adt.hmi.taxihailingandroid.widget.TitleBar;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;

/**
 * @ClassName OpenCityAndTimeActivity
 * @Description 城市列表 & 运营时间
 */
public class OpenCityAndTimeActivity extends BaseActivity {

    public TitleBar titleBar;
    public LinearLayout rootView;
    public PageStatusView statusView;

    /**
     * 1 for the city list and 0 for operating times; 0 is also used when the extra is missing.
     */
    public int type;

    public static void startCityActivity(Context context, String title, ArrayList<String> data) {
        Intent intent = new Intent(context, OpenCityAndTimeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("data", data);
        context.startActivity(intent);
    }

    public static void startTimeActivity(Context context, String title, ArrayList<String> data) {
        Intent intent = new Intent(context, OpenCityAndTimeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", 0);
        intent.putStringArrayListExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_city_time);
        titleBar = findViewById(R.id.title_bar);
        rootView = findViewById(R.id.root_view);
        statusView = findViewById(R.id.page_status);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        titleBar.setTitle(intent.getStringExtra("title"));
        renderViews(intent.getStringArrayListExtra("data"));
    }

    private void renderViews(ArrayList<String> data) {
        if (CollectionUtils.isEmpty(data)) {
            statusView.onEmptyView(R.drawable.icon_status_order, "暂未开放");
            statusView.setVisibility(View.VISIBLE);
            rootView.setVisibility(View.GONE);
            return;
        }
        statusView.hideAll();
        rootView.setVisibility(View.VISIBLE);
        doRenderViews(data);
    }

    /**
     * 渲染
     */
    private void doRenderViews(ArrayList<String> data) {
        // Only the first line gets a 14 dp top margin, separating it from the top of the
        // container; the other lines sit directly under each other. dp2px scales the gap with
        // screen density, so 14 dp becomes 28 px at density 2.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2Top = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2Top.topMargin = SizeUtils.dp2px(14);

        for (int i = 0; i < data.size(); i++) {
            // Each line is a new TextView with 14 sp dark text. Views are added without clearing
            // the container, so this must run only once per layout.
            TextView textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#292C40"));
            textView.setTextSize(14);
            textView.setText(data.get(i));
            if (i == 0) {
                rootView.addView(textView, params2Top);
            } else {
                rootView.addView(textView, params1);
            }
        }
    }

    @Override
    public String getPageName() {
        // Any type other than 1 reports as operating time.
        return type == 1 ? "open_city" : "operating_time";
    }
}
