/*
 * Draws one driving route from an AMap route search onto an AMap 2D map. It adds markers for
 * start, end and waypoints, an optional marker at the first point of each step, and polylines for
 * the path. Each step is joined to the previous one by a plain connector, then drawn either per
 * traffic segment in its status colour or as one line in the route colour. Every shape added is
 * kept in markers and polylines so removeFromMap can take it all off again, and zoomToSpan fits
 * the camera to the same points.
 */
package com.yx.uilib.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.yx.uilib.request.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：在地图上画出起点、终点、途经点、每段路的节点和路线；
 * 彩色路线时按路况(畅通/缓行/拥堵/严重拥堵)给每段着色
 */
public class DrivingRouteOverLay {

    /**
     * Default line colour, also the fallback for any unrecognised traffic status.
     */
    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");

    private AMap aMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<LatLonPoint> throughPointList;
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;
    private float routeWidth;
    private List<Marker> markers = new ArrayList<Marker>();
    private List<Polyline> polylines = new ArrayList<Polyline>();

    public DrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.aMap = amap;
        this.drivePath = path;
        this.startPoint = AMapUtil.convertToLatLng(start);
        this.endPoint = AMapUtil.convertToLatLng(end);
        this.throughPointList = throughPointList;
        // 6 dp in pixels, for example 18 px at density 3, used for every line.
        this.routeWidth = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 是否画出每段路的节点标记(在addToMap之前设置)
     */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorfulline) {
        this.isColorfulline = colorfulline;
    }

    /**
     * Each call adds and tracks a new set of shapes, so removeFromMap removes every set drawn.
     */
    public void addToMap() {
        // Without a map or a path nothing is drawn, not even the start and end markers.
        if (aMap == null || drivePath == null) {
            return;
        }
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(point))
                        .title("途经点").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))));
            }
        }
        List<DriveStep> steps = drivePath.getSteps();
        // A path with no step list keeps its markers but gets no lines, not even the closing one
        // to the end.
        if (steps == null) {
            return;
        }
        // last holds the end of the previous drawn step, starting at the start point, so each
        // connector bridges the gap to the next step.
        LatLng last = startPoint;
        for (DriveStep step : steps) {
            List<LatLonPoint> polyline = step.getPolyline();
            // Steps without points are skipped and do not move last, so the next connector runs
            // from the last step that had points.
            if (polyline == null || polyline.isEmpty()) {
                continue;
            }
            LatLng first = AMapUtil.convertToLatLng(polyline.get(0));
            if (nodeIconVisible) {
                markers.add(aMap.addMarker(new MarkerOptions().position(first).title(step.getInstruction())
                        .snippet(step.getRoad())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
            // 与上一段首尾相接
            polylines.add(aMap.addPolyline(new PolylineOptions().add(last, first).width(routeWidth).color(ROUTE_COLOR)));
            // Traffic colouring is used only when enabled and the step has TMC segments; each
            // segment becomes its own line, and addLine drops any with fewer than two points.
            // Otherwise the step's full polyline is drawn in the route colour.
            if (isColorfulline && step.getTMCs() != null && !step.getTMCs().isEmpty()) {
                for (TMC tmc : step.getTMCs()) {
                    addLine(tmc.getPolyline(), getTrafficColor(tmc.getStatus()));
                }
            } else {
                addLine(polyline, ROUTE_COLOR);
            }
            // The next connector starts from this step's last point.
            last = AMapUtil.convertToLatLng(polyline.get(polyline.size() - 1));
        }
        // Closes the gap from the last step to the end marker.
        polylines.add(aMap.addPolyline(new PolylineOptions().add(last, endPoint).width(routeWidth).color(ROUTE_COLOR)));
    }

    private void addLine(List<LatLonPoint> points, int color) {
        // A line needs two points; null or shorter lists add nothing.
        if (points == null || points.size() < 2) {
            return;
        }
        PolylineOptions options = new PolylineOptions().width(routeWidth).color(color);
        for (LatLonPoint point : points) {
            options.add(AMapUtil.convertToLatLng(point));
        }
        polylines.add(aMap.addPolyline(options));
    }

    private int getTrafficColor(String status) {
        // Matches the status text exactly; anything else, null included, falls back to the route
        // colour.
        if ("畅通".equals(status)) {
            return Color.GREEN;
        } else if ("缓行".equals(status)) {
            return Color.YELLOW;
        } else if ("拥堵".equals(status)) {
            return Color.RED;
        } else if ("严重拥堵".equals(status)) {
            return Color.parseColor("#990033");
        }
        return ROUTE_COLOR;
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // The lists are cleared so a later addToMap starts fresh and a repeated removeFromMap
        // finds nothing left to remove.
        markers.clear();
        polylines.clear();
    }

    /**
     * 移动地图使整条路线(起终点和全部路段)都在视野内
     */
    public void zoomToSpan() {
        if (aMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds cover the start, the end and every point of every step.
        builder.include(startPoint);
        builder.include(endPoint);
        if (drivePath != null && drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                if (step.getPolyline() != null) {
                    for (LatLonPoint point : step.getPolyline()) {
                        builder.include(AMapUtil.convertToLatLng(point));
                    }
                }
            }
        }
        // 50 is the padding in pixels kept around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
