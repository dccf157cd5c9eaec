/*
 * Draws its text in two passes over the same Paint, first stroked 4 px wide in white, then filled
 * in the text's own colour on top, so the outline shows only around the glyph edges.
 */
package com.baidu.adt.hmi.taxihailingandroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text drawn with a white outline under it, so it stays readable over the map.
 */
public class StrokeTextView extends AppCompatTextView {
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        setTextColor(Color.WHITE);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // The colour saved before the outline pass is restored here, so the white never stays the
        // view's colour.
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
