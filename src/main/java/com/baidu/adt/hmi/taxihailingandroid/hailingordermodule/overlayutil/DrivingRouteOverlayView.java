/*
 * Draws a driving route as a full-screen custom View placed on a Baidu MapView. setData flattens
 * the route's step waypoints into latLngs, and addToMap attaches the view only when there are at
 * least two points and the view model allows it. Each onDraw projects every LatLng to screen
 * pixels and draws the polyline segment by segment, with colours that depend on cumulative pixel
 * length. It then draws the car bitmap, rotated by the smoothed angle, and the start and end
 * icons, and schedules the next frame. setStartAndEndStation resets the car smoothing state, and
 * removeFromMap detaches the view.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.overlayutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.view.View;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainViewModel;
import com.baidu.adt.hmi.taxihailingandroid.utils.MathUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlayView extends View {
    /**
     * Geographic route points, filled by setData and read on every frame; a public, mutable list
     * that callers can also reach through getLatLngs.
     */
    public List<LatLng> latLngs = new ArrayList<>();

    /**
     * Anchor passed to the map layout params: the horizontal centre of the screen at its bottom
     * edge.
     */
    public Point point = new Point(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight());
    public Paint paint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint mBitPaint;//创建画笔


    /**
     * Screen-space copy of latLngs, cleared and rebuilt on each draw so the list object is reused
     * between frames.
     */
    public ArrayList<Point> points = new ArrayList<>();
    public Matrix matrix = new Matrix();//创建矩阵。避免每次都重复创建矩阵。保证界面的流畅。
    /**
     * Holds the car position and angle that setCarInfo feeds in and onDraw reads back.
     */
    public CarLocationSmooth smooth;

    public final MapView mapView;
    public final BaiduMap baiduMap;

    public int color = 0;//为0时渐变绘制，否则纯色绘制
    public Bitmap startBitmap;//开始站点Bitmap
    public Bitmap endBitmap;//结束站点Bitmap

    public Bitmap carBitmap;//小车Bitmap
    public int strokeWidth = 10;//线的宽度
    public HailingMainViewModel hailingMainViewModel;

    /**
     * Station coordinates; when either is null its icon is skipped, and setData needs both for its
     * two-point replacement.
     */
    public LatLng start;
    public LatLng end;

    public final static int START_01 = 32;//起点绘制颜色
    public final static int START_02 = 126;
    public final static int START_03 = 249;

    public final static int MIDDLE_COLOR = 205;//中点颜色

    public final static int END_01 = 1;//终点绘制颜色
    public final static int END_02 = 206;
    public final static int END_03 = 167;

    public final static int START_COLOR = 100;//起点绘制颜色
    public final static int END_COLOR = 100;//终点绘制颜色


    /**
     * The three bitmaps are decoded once here and reused on every frame instead of being decoded
     * inside onDraw.
     */
    public DrivingRouteOverlayView(MapView mapView, BaiduMap baiduMap,HailingMainViewModel hailingMainViewModel) {
        super(mapView.getContext());
        this.hailingMainViewModel = hailingMainViewModel;
        this.baiduMap = baiduMap;
        this.mapView = mapView;
        paint.setColor(0xFF0064FF);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_station_start);
        endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_station_end);
        carBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car);

        mBitPaint= new Paint(Paint.ANTI_ALIAS_FLAG);//创建画笔
        mBitPaint.setFilterBitmap(true);//设置图片过滤，否则边沿会有锯齿
        mBitPaint.setDither(true);

        smooth = new CarLocationSmooth();

    }


    private Shader getGrad(int allLength, int currentLength, Point startPoint, Point endPoint) {

        int length = (int) MathUtil.getDis(startPoint, endPoint);
        if (allLength < 10) {
            return new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                    new int[]{START_COLOR, START_COLOR}, null, Shader.TileMode.CLAMP);
        }
        int startColor = START_COLOR + 105 * 2 * currentLength / allLength;
        int endColor = END_COLOR + 105 * 2 * (currentLength + length) / allLength;

        startColor = startColor * 256 - 0x00FFFF01;
        endColor = endColor * 256 - 0x00FFFF01;


        int color3 = MIDDLE_COLOR - 105 * 2 * (currentLength + length - allLength / 2) / allLength;
        color3 = color3 * 256 - 0x00FFFF01;

        if (currentLength < allLength / 2 && currentLength + length > allLength / 2) {

            return new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                    new int[]{startColor, 0xFF00CDFF, color3}, new float[]{0.0f, (currentLength + length - allLength / 2f) / length, 1.0f}, Shader.TileMode.CLAMP);
        } else if (currentLength <= allLength / 2) {
            return new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                    new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        } else {
            startColor = MIDDLE_COLOR - 105 * 2 * (currentLength - allLength / 2) / allLength;
            endColor = MIDDLE_COLOR - 105 * 2 * (currentLength + length - allLength / 2) / allLength;

            startColor = startColor * 256 - 0x00FFFF01;
            endColor = endColor * 256 - 0x00FFFF01;

            return new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                    new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        }


    }


    private Shader getGrad02(int allLength, int currentLength, Point startPoint, Point endPoint) {

        int length = (int) MathUtil.getDis(startPoint, endPoint);
        if (allLength < 10) {
            return new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                    new int[]{0xFF207DF9, 0xFF01CEA7}, null, Shader.TileMode.CLAMP);
        }
        // Each RGB channel moves linearly from the start components to the end components as
        // currentLength goes from 0 to allLength: red 32 to 1, green 126 to 206, blue 249 to 167.
        // Example: allLength 1000, currentLength 500 gives 32-15500/1000=17, 126+40000/1000=166,
        // 249-41000/1000=208.
        int startColor = START_01 - 31 * currentLength / allLength;
        int startColor2 = START_02 + 80 * currentLength / allLength;
        int startColor3 = START_03 - 82 * currentLength / allLength;

        // Packs the channels as 0xRRGGBB, then subtracts 0x01000000; the int wraps negative, which
        // leaves 0xFF in the top byte, so the colour is fully opaque.
        startColor = startColor * 256 * 256 + startColor2 * 256 + startColor3 - 0x01000000;

        // Same interpolation taken at the far end of this segment, so the gradient runs from the
        // colour at its start to the colour at its end.
        int endColor = START_01 - 31 * (currentLength + length) / allLength;
        int endColor2 = START_02 + 80 * (currentLength + length) / allLength;
        int endColor3 = START_03 - 82 * (currentLength + length) / allLength;

        endColor = endColor * 256 * 256 + endColor2 * 256 + endColor3 - 0x01000000;

        return new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);


    }

    /**
     * Returns the route colour at the end of the segment, the same value getGrad02 uses as its
     * endColor; onDraw uses it for the joint circle so the dot matches the line where it meets.
     */
    private int getEndColor(int allLength, int currentLength, Point startPoint, Point endPoint) {

        // Very short routes (under 10 px) are treated as 10000 px long, which keeps the division
        // well defined and holds the colour close to the start colour.
        if (allLength < 10) {
            allLength = 10 * 1000;
        }

        int length = (int) MathUtil.getDis(startPoint, endPoint) + currentLength;

        int startColor = START_01 - 31 * length / allLength;
        int startColor2 = START_02 + 80 * length / allLength;
        int startColor3 = START_03 - 82 * length / allLength;

        startColor = startColor * 256 * 256 + startColor2 * 256 + startColor3 - 0x01000000;

        return startColor;
    }


    /**
     * Returns without doing anything when there are fewer than two points, when the view model
     * check fails, or when the view is already attached; the parent check stops the view from
     * being added twice.
     */
    public void addToMap() {

        if (latLngs == null || latLngs.size() < 2) {
            return;
        }
        if (getParent() != null) {
            return;
        }

        if (!hailingMainViewModel.checkDriveRouteShowStatus()) {
            return;
        }


        // Absolute layout sized to the whole screen, so canvas coordinates line up with the
        // projection's screen coordinates.
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder()
                .width(ScreenUtils.getScreenWidth())
                .height(ScreenUtils.getScreenHeight())
                .point(point)
                .layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        MapViewLayoutParams params = builder.build();
        mapView.addView(this, params);
    }


    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public boolean hasStartAndEnd() {
        return start != null && end != null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With fewer than two points or no projection yet, nothing is drawn, but a redraw is still
        // requested so drawing begins once data or the projection becomes available.
        if (latLngs.size() < 2 || baiduMap.getProjection() == null) {
            invalidate();
            return;
        }


        // Projection is re-queried each frame, so pans and zooms are reflected without any
        // listener.
        points.clear();
        for (int i = 0; i < latLngs.size(); i++) {
            LatLng latLng = latLngs.get(i);

            Projection projection = baiduMap.getProjection();
            Point point2 = projection.toScreenLocation(latLng);

            points.add(point2);
        }

        // Total on-screen route length in pixels; each segment's distance is added as returned,
        // while currentLength below adds truncated ints, so the two can differ slightly.
        int allLength = 0;

        Point last = points.get(0);

        for (int i = 1; i < points.size(); i++) {
            allLength += MathUtil.getDis(last, points.get(i));
            last = points.get(i);
        }


        Point lastPoint = points.get(0);
        int currentLength = 0;

        // Each pass draws segment i-1 to i, using the length already drawn (currentLength) to
        // choose its colours.
        for (int i = 1; i < points.size(); i++) {

            Point currPoint = points.get(i);

            if (color == 0) {

                paint.setShader(getGrad02(allLength, currentLength, lastPoint, currPoint));

            } else {
                paint.setColor(color);
            }

            canvas.drawLine(lastPoint.x, lastPoint.y, currPoint.x, currPoint.y, paint);

            // A non-zero color paints both line and circle in that single colour; zero uses the
            // length-based gradient.
            if (color == 0) {

                circlePaint.setColor(getEndColor(allLength, currentLength, lastPoint, currPoint));

            } else {

                circlePaint.setColor(color);
            }

            // Updated after the circle colour is chosen, because getEndColor adds this segment's
            // length itself.
            currentLength += (int) MathUtil.getDis(lastPoint, currPoint);

            // Circles go only on interior vertices, with radius half the stroke width, to fill the
            // gaps where two straight segments meet; the last point gets none.
            if (i < points.size() - 1) {

                canvas.drawCircle(currPoint.x, currPoint.y, strokeWidth / 2, circlePaint);
            }

            lastPoint = currPoint;

        }


        //画车
        if (smooth.getCarLocation() != null) {
            // The matrix centres the bitmap on the origin, rotates it by the negated car angle,
            // then moves it to the car's screen point; this order makes the rotation turn about
            // the bitmap's centre.
            Point locationPoint = baiduMap.getProjection().toScreenLocation(smooth.getCarLocation());
            matrix.reset();
            matrix.preTranslate(-carBitmap.getWidth() / 2, -carBitmap.getHeight() / 2);
            matrix.postRotate(-smooth.getCarAngle());
            matrix.postTranslate(locationPoint.x, locationPoint.y);
            canvas.drawBitmap(carBitmap, matrix, mBitPaint);
        }

        if (start != null) {
            Point startPoint = baiduMap.getProjection().toScreenLocation(start);
            // Icons are offset by half their width and their full height, so the bottom-centre of
            // the bitmap sits on the station coordinate.
            canvas.drawBitmap(startBitmap, startPoint.x - startBitmap.getWidth() / 2, startPoint.y - startBitmap.getHeight(), mBitPaint);
        }

        if (end != null) {
            Point endPoint = baiduMap.getProjection().toScreenLocation(end);
            canvas.drawBitmap(endBitmap, endPoint.x - endBitmap.getWidth() / 2, endPoint.y - endBitmap.getHeight(), mBitPaint);
        }

        // Requests another frame right after drawing, so the overlay keeps redrawing and follows
        // map movement and car updates.
        invalidate();
    }

    public void removeFromMap() {

        // Only removes the view when it is attached; calling this twice is harmless.
        if (getParent() == null) {
            return;
        }
        mapView.removeView(this);
    }

    /**
     * Passes the raw position and angle to the smoother; onDraw shows the smoothed values that
     * getCarLocation and getCarAngle return.
     */
    public void setCarInfo(LatLng carLocation, float angle) {
        smooth.setCarInfo(carLocation, angle);
    }

    public void setColorType(int color) {
        this.color = color;
    }

    /**
     * Replaces the point list with the waypoints of every step, concatenated in step order.
     */
    public void setData(DrivingRouteLine routeLine) {

        latLngs.clear();
        for (int i = 0; i < routeLine.getAllStep().size(); i++) {
            DrivingRouteLine.DrivingStep drivingStep = routeLine.getAllStep().get(i);

            latLngs.addAll(drivingStep.getWayPoints());

        }

        // A route of exactly two points that lie less than 2 metres apart is replaced by the
        // station coordinates, but only when both stations are already set; call
        // setStartAndEndStation first for this to apply.
        if (latLngs.size() == 2 && start != null && end != null && DistanceUtil.getDistance(latLngs.get(0), latLngs.get(1)) < 2) {
            latLngs.set(0, start);
            latLngs.set(1, end);
        }
    }

    /**
     * Clears the smoother first so a car state from the previous trip is not kept.
     */
    public void setStartAndEndStation(LatLng start, LatLng end) {
        smooth.clear();
        this.start = start;
        this.end = end;
    }
}
