/* Stand-in for the map SDK (no registry serves it): keeps state so the screens run; draws no tiles. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** A plain ViewGroup: children added with MapViewLayoutParams are placed at their point. */
public class MapView extends ViewGroup {
    private final BaiduMap map;
    public String customStylePath;
    public boolean customStyleEnabled;
    public boolean scaleControlShown = true;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        MapStatus status = options != null && options.mapStatus != null ? options.mapStatus : new MapStatus.Builder().build();
        map = new BaiduMap(status);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xF0));
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(spec(lp.width, width), spec(lp.height, height));
        }
        setMeasuredDimension(width, height);
    }

    private static int spec(int size, int parent) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(parent, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(parent, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        map.onLaidOut(r - l, b - t);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MapViewLayoutParams) {
                // centred horizontally on the point, with its bottom on it
                int x = ((MapViewLayoutParams) lp).point.x - w / 2;
                int y = ((MapViewLayoutParams) lp).point.y - h;
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Only records the flag in this stub; the SDK shows or hides the scale bar on the map.
     */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /**
     * The path is only stored here and no style file is read, unlike the SDK, which applies the
     * style once enabled.
     */
    public void setMapCustomStylePath(String path) {
        customStylePath = path;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
    }

    public void onDestroy() {
        map.clear();
        removeAllViews();
    }
}
