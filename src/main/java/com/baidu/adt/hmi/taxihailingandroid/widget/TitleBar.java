/*
 * Title bar with a back icon and a title, padded 10dp on every side. The title comes from the
 * first attribute of the TitleBar styleable or from setTitle. After layout, a posted task narrows
 * the title to the width left beside the icon.
 */
package com.baidu.adt.hmi.taxihailingandroid.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.blankj.utilcode.util.SizeUtils;

public class TitleBar extends FrameLayout {
    public ImageView backView;
    public TextView titleView;
    public Context activity;

    public TitleBar(Activity activity) {
        // With null attributes the styled array holds no values, so the title text stays as the
        // layout defines it.
        this(activity, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defInt) {
        super(context, attrs, defInt);
        this.activity = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        initView(typedArray.getString(0));
        typedArray.recycle();
    }

    private void initView(String title) {
        LayoutInflater.from(activity).inflate(R.layout.layout_title_bar, this);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = SizeUtils.dp2px(10);
        this.setPadding(padding, padding, padding, padding);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(v -> {
            // With any other kind of context, clicking the back icon does nothing.
            if (activity instanceof Activity) {
                ((Activity) activity).finish();
            }
        });

        titleView = findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The task is posted so that it reads the measured widths after layout rather than during
        // construction.
        backView.post(() -> {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            // Example at density 3 with a 1080px bar and a 96px icon: 1080 - 96 - 2 × 30 - 45
            // gives 879px.
            layoutParams.width = getMeasuredWidth() - backView.getMeasuredWidth() - padding * 2 - SizeUtils.dp2px(15);
            titleView.setLayoutParams(layoutParams);
        });
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
