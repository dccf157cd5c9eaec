/* Stand-in for the SpringView pull-to-refresh library (no registry serves it). */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A layout around one scrolling child: pulled down at its top it shows the header and calls
 * onRefresh, pulled up at its end it shows the footer and calls onLoadmore.
 */
public class SpringView extends LinearLayout {
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private OnFreshListener listener;
    private View header;
    private View footer;
    private View content;
    private float downY;
    private final int slop;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            return (dy > slop && !content.canScrollVertically(-1)) || (dy < -slop && !content.canScrollVertically(1));
        }
        return false;
    }

    /**
     * The content never follows the finger: the header or footer only appears once the finger
     * lifts past the touch slop, whereas the library drags it with the pull and springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float dy = event.getY() - downY;
            if (dy > slop && !content.canScrollVertically(-1)) {
                show(header);
                listener.onRefresh();
            } else if (dy < -slop && !content.canScrollVertically(1)) {
                show(footer);
                listener.onLoadmore();
            }
        }
        return true;
    }

    private void show(View view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides both views at once, where the library animates them back out of sight.
     */
    public void onFinishFreshAndLoad() {
        if (header != null) {
            header.setVisibility(GONE);
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }
}
