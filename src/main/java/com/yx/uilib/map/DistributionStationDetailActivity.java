/*
 * Shows one service station that another screen passes in the intent: its name and address, a call
 * button, and a driving route to it on a 2D AMap map. onCreate finds the views, reads the station
 * and its target point, then attaches the map and turns on my-location, so location fixes arrive
 * in onMyLocationChange. Each fix refreshes the start point; the "type" extra then decides whether
 * the fix adds a station marker or starts the route search. The search places start and end
 * markers, creates a RouteSearch and asks for a driving route asynchronously. onDriveRouteSearched
 * clears the map, draws the first path and shows its time and distance. progressDialogUtil is
 * never reset to null, so it also guards against a second route search, whether automatic or from
 * the button.
 */
package com.yx.uilib.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.soltelor.ljy.frame.event.ScreenUtils;
import com.soltelor.ljy.frame.permission.PermissionCallback;
import com.soltelor.ljy.frame.permission.request.PermissionRequester;
import com.soltelor.ljy.frame.util.CommonUtils2;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.soltelor.ljy.frame.util.ScreenUtil;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.viewpagerindicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.ListServiceStationData;
import com.yx.uilib.request.AMapUtil;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.widget.AnimationDialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the map's location listener, the route-search listener and the click handler for its own
 * views, so each callback reads and writes the fields below.
 */
public class DistributionStationDetailActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener, View.OnClickListener {

    // 以下为轮播部分
    private String TAG = "DistributionStationDetailActivity";
    private ViewPager viewPager_commodityPhoto;
    private CirclePageIndicator dot;
    /**
     * Pages for CommodityAdpater; each view must contain an ImageView with id smart_imageview.
     */
    private List<View> adapterViews = new ArrayList<>();
    /**
     * Image URLs matched to adapterViews by index, so it must hold at least as many entries as
     * adapterViews.
     */
    private List<String> headImages = new ArrayList<>();
    // 以下为 地图部分
    private MapView mapView;
    /**
     * Fetched once in restoreData; the null check there keeps the location listener from being
     * registered twice.
     */
    private AMap aMap;
    private RelativeLayout layouts_1, layouts_2;
    private TextView ranking_1, ranking_2;
    private ImageView phoneIcon;
    private TextView address, textView_commodityName;
    private LinearLayout gotothere;// 到这里去按钮
    private AnimationDialog animationDialog;
    private ListServiceStationData listServiceStationData; //我的配件站 适配器bean
    /**
     * Read from the "type" extra. Only "detail", "navigation" and "tothere" change what a location
     * fix does; any other value, including null, only updates mStartPoint.
     */
    private String type;//判断跳转
    // 以下是导航部分
    private RouteSearch mRouteSearch;
    /**
     * Holds the last successful driving result; it is written only when the result has at least
     * one path.
     */
    private DriveRouteResult mDriveRouteResult;
    private LinearLayout bus_layout;
    private LinearLayout navigation_message;
    private TextView car_message;

    /**
     * Created at the first route request and never cleared, so it both shows progress and stops
     * any later request.
     */
    private LoadingDialog progressDialogUtil;

    /**
     * Null until the first location fix, then replaced on every fix.
     */
    private LatLonPoint mStartPoint;//起点，
    /**
     * Built in initData from the station's X as latitude and Y as longitude.
     */
    private LatLonPoint mEndPoint;//终点，
    /**
     * Alpha 180 of 255 gives a mostly opaque blue edge for the accuracy circle, while the fill
     * below uses alpha 10 and is nearly transparent.
     */
    private final static int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private final static int FILL_COLOR = Color.argb(10, 0, 0, 180);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must run first because restoreData uses mapView and initData
        // writes into the text views, and both are found in initMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_station_content);
        initView();
        initTitleView();
        restoreData(savedInstanceState);
    }

    protected void restoreData(Bundle bundle) {
        // MapView must receive onCreate with the saved bundle before getMap is called; on a first
        // launch the bundle is null.
        mapView.onCreate(bundle);
        if (aMap == null) {
            aMap = mapView.getMap();
            getLocation(aMap);
            aMap.setOnMyLocationChangeListener(this);//设置位置监听
        }
    }

    // 重写默认定位监听
    private void getLocation(AMap aMap) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Because fixes come about every 10 s, each fix in "detail" or "navigation" mode adds
        // another station marker.
        myLocationStyle.interval(10000L);// 设置定位的时间间隔为10秒（毫秒为单位）
        myLocationStyle.showMyLocation(true);// 设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.strokeWidth(5);// 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationType(1);// 设置定位类型
        // Enabling my-location is what starts the onMyLocationChange callbacks.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(this.getResources().getString(R.string.near_by_station));
        LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.layout_title);
        // INVISIBLE rather than GONE, so the title bar keeps its space in the layout.
        layoutTitle.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }


    private void initView() {
        initMap();
        initData();
    }

    // 主要针对导航并拨打电话部分
    protected void initData() {
        // The caller must put a "listServiceStationData" extra; the lines below dereference it
        // without a null check.
        listServiceStationData = (ListServiceStationData) getIntent().getSerializableExtra("listServiceStationData");
        type = getIntent().getStringExtra("type");
        address.setText(listServiceStationData.getAaddress());
        textView_commodityName.setText(listServiceStationData.getAname());
        // LatLonPoint takes latitude then longitude, which is why X is treated as latitude here
        // and in addMarkersToMap.
        mEndPoint = new LatLonPoint(listServiceStationData.getX(), listServiceStationData.getY());
    }

    // #调取地图
    private void initMap() {
        // Only looks up views and sets click listeners; the station data is filled in later by
        // initData.
        viewPager_commodityPhoto = (ViewPager) findViewById(R.id.vp_content_commodity);
        dot = (CirclePageIndicator) findViewById(R.id.svc_commodity_dot);
        mapView = (MapView) findViewById(R.id.map);
        layouts_1 = (RelativeLayout) findViewById(R.id.layouts_1);
        layouts_1.setOnClickListener(this);
        ranking_1 = (TextView) findViewById(R.id.ranking_1);
        ranking_2 = (TextView) findViewById(R.id.ranking_2);
        layouts_2 = (RelativeLayout) findViewById(R.id.layouts_2);
        layouts_2.setOnClickListener(this);
        phoneIcon = (ImageView) findViewById(R.id.phone_icon);
        phoneIcon.setOnClickListener(this);
        address = (TextView) findViewById(R.id.address);
        textView_commodityName = (TextView) findViewById(R.id.textView_commodityName);
        gotothere = (LinearLayout) findViewById(R.id.gotothere);
        gotothere.setOnClickListener(this);
        navigation_message = (LinearLayout) findViewById(R.id.navigation_message);
        car_message = (TextView) findViewById(R.id.car_message);
        bus_layout = (LinearLayout) findViewById(R.id.bus_layout);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to be told about each activity lifecycle step, so every override here
        // forwards to it after the super call.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The start point is overwritten on every fix, so a route request uses whatever fix came
        // last.
        mStartPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // In "detail" and "navigation" mode each callback adds the station marker again. In
        // "tothere" mode only the first callback opens a loading dialog and starts a route search.
        if ("detail".equals(type)) {
            gotothere.setVisibility(View.VISIBLE);
            addMarkersToMap(listServiceStationData.getAname(), listServiceStationData.getX(), listServiceStationData.getY());
        } else if ("navigation".equals(type)) {
            gotothere.setVisibility(View.VISIBLE);
            addMarkersToMap(listServiceStationData.getAname(), listServiceStationData.getX(), listServiceStationData.getY());
        } else if ("tothere".equals(type) && progressDialogUtil == null) {
            progressDialogUtil = new LoadingDialog(this, "导航中");
            progressDialogUtil.show();
            setfromandtoMarker();
        }
    }

    // 在地图上添加marker
    private void addMarkersToMap(String name, double x, double y) {
        // Station markers are centred on the point by anchor (0.5, 0.5), with x as latitude and y
        // as longitude.
        AMap aMap = this.aMap;
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.5f);
        options.position(new LatLng(x, y));
        options.title(name);
        options.draggable(true);
        aMap.addMarker(options);
    }

    // 起点 终点图标
    private void setfromandtoMarker() {
        AMap aMap = this.aMap;
        MarkerOptions options2 = new MarkerOptions();
        options2.position(AMapUtil.convertToLatLng(mStartPoint));
        options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.start));
        aMap.addMarker(options2);

        AMap aMap1 = this.aMap;
        MarkerOptions options3 = new MarkerOptions();
        options3.position(AMapUtil.convertToLatLng(mEndPoint));
        options3.icon(BitmapDescriptorFactory.fromResource(R.drawable.end));
        aMap1.addMarker(options3);
        // 在此路线
        try {
            // If RouteSearch cannot be built, the loading dialog is closed and no request is sent.
            mRouteSearch = new RouteSearch(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
                progressDialogUtil.dismiss();
            }
            return;
        }
        // The listener must be set before the query is sent, or the asynchronous result would have
        // no receiver.
        mRouteSearch.setRouteSearchListener(this);
        onBusClick();
    }

    // 发起驾车路线搜索
    public void onBusClick() {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, 0, null, null, "");
        mRouteSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // Every overlay is cleared before the error code is even checked.
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (busRouteResult != null && busRouteResult.getPaths() != null
                    && busRouteResult.getPaths().size() > 0) {
            } else if (busRouteResult != null
                    && busRouteResult.getPaths() == null) {
            }
        }
    }

    // 拨打电话
    private void callTele(String str) {
        // ACTION_CALL dials at once without showing the dialer, which is why showCallTeleDialog
        // asks for confirmation and a permission first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + str));
        startActivity(intent);
    }

    // 弹出是否拨打电话
    private void showCallTeleDialog(final String number, String str) {
        // A blank number or the placeholder text "暂无配件站电话" shows a notice and opens no call
        // dialog.
        if (CommonUtils2.isBlank(number) || number.equalsIgnoreCase("暂无配件站电话")) {
            AnimationDialogFactory.showSimpleSure(this, "抱歉，暂无配件站电话");
            return;
        }
        animationDialog = AnimationDialogFactory.creatSimpleSure(this, str, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View v, Object... o) {
                animationDialog.dismiss();
                // The first extra argument tells which button was pressed: 1 starts the call path,
                // and any other value only closes the dialog.
                int flag = (Integer) o[0];
                if (flag == 1) {//呼叫
                    // The call happens only in doAllowpermission; a denial shows a toast, and a
                    // permanent denial does nothing.
                    PermissionRequester.requestPermission(DistributionStationDetailActivity.this,  new PermissionCallback() {
                        @Override
                        public void doAllowpermission() {
                            callTele(number);
                        }

                        public void onPermissionDenied() {
                            ToastUtils.showToast(DistributionStationDetailActivity.this, "请同意您的拨打电话权限，否则导致相关功能不可用");
                        }

                        public void onPermissionAlwaysDenied() {

                        }
                    });
                }
            }
        });
        animationDialog.animateShow();
    }

    // 轮播图片适配器
    class CommodityAdpater extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check skips removal if the list has shrunk below the page being
            // destroyed.
            if (position < adapterViews.size()) {
                container.removeView(adapterViews.get(position));
            }
        }

        @Override
        public int getCount() {
            return adapterViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = adapterViews.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.smart_imageview);
            container.addView(view);
            // A URL that is not blank is loaded, with the placeholder shown on error; a blank URL
            // shows the placeholder resized to screen width by 300 dp.
            if (CommonUtils2.isNotBlank(headImages.get(position))) {
                Picasso
                        .with(DistributionStationDetailActivity.this)
                        .load(headImages.get(position))
                        .error(R.drawable.cells_shop_order_pic)
                        .into(imageView);
            } else {
                Picasso.with(DistributionStationDetailActivity.this)
                        .load(R.drawable.cells_shop_order_pic)
                        .resize(ScreenUtils
                                        .getScreenWidth(DistributionStationDetailActivity.this),
                                ScreenUtil.dpToPx(DistributionStationDetailActivity.this, 300))
                        .into(imageView);
            }
            return adapterViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

        // The dialog is closed first, so it goes away on every outcome, including error codes.
        if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
            progressDialogUtil.dismiss();
        }

        // This also removes the start, end and station markers added earlier.
        aMap.clear();// 清理地图上的所有覆盖物
        // A code other than success gives no toast and leaves the map empty.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    // Only the first returned path is drawn and measured.
                    DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(
                            this, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况，默认true
                    // Removing before adding leaves no duplicate lines if the overlay already had
                    // items on the map.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    // Distance and duration are cut to int before formatting, so for example
                    // 1234.7 becomes 1234.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    // The label takes the form "<time>(<length>)", shown in car_message once
                    // navigation_message is made visible.
                    String des = AMapUtil.getFriendlyTime(dur) + "("
                            + AMapUtil.getFriendlyLength(dis) + ")";
                    navigation_message.setVisibility(View.VISIBLE);
                    car_message.setText(des);
                    mDriveRouteResult.getTaxiCost();
                } else {
                    // A success code with an empty path list or null paths gives the same "no
                    // result" toast.
                    ToastUtils.showToast(DistributionStationDetailActivity.this, R.string.no_result);
                }
            } else {
                ToastUtils.showToast(DistributionStationDetailActivity.this, R.string.no_result);
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are sent by view id; ids with no branch here are ignored.
        int i = v.getId();
       if (i == R.id.phone_icon) {// 呼叫
            showCallTeleDialog(listServiceStationData.getMobile(), "确定要拨打配件站电话?");
        } else if (i == R.id.gotothere) {// 到这里去
            // This shares the guard with the automatic "tothere" start, so a search already begun
            // there blocks the button.
            if (progressDialogUtil == null) {
                progressDialogUtil = new LoadingDialog(DistributionStationDetailActivity.this, "导航中");
                progressDialogUtil.show();
                setfromandtoMarker();
            }
        } else  if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }
}
