/*
 * Shows one service station received through the intent on a map with the user's location, and
 * lets the user call it or get a driving route to it. onCreate builds the views (initView ends by
 * reading the intent extras), then restoreData creates the map, turns on location and registers
 * this activity for fixes. Each fix stores the start point, and the "type" extra decides whether a
 * fix adds a station marker or starts route search at once. The search runs asynchronously and
 * returns in onDriveRouteSearched, which draws the first path and shows its time and length.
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

public class ServerStationDetailActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener, View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout layouts_1;
    private RelativeLayout layouts_2;
    private TextView ranking_1;
    private TextView ranking_2;
    private ImageView phoneIcon;
    private TextView address;
    private String TAG = "ServerStationDetailActivity";
    private AnimationDialog animationDialog;
    /**
     * Overwritten on each location fix; stays null until the first fix arrives.
     */
    private LatLonPoint mStartPoint;
    /**
     * Station position, set once in initData from the intent data.
     */
    private LatLonPoint mEndPoint;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;//驾车方案
    /**
     * Created when route search starts and never reset to null, so a non-null value marks that a
     * search has already been started.
     */
    private LoadingDialog progressDialogUtil;
    private LinearLayout navigation_message;
    private TextView car_message;
    private LinearLayout bus_layout;
    private LinearLayout gotothere;
    /**
     * Outline and fill of the circle drawn around the user's position, applied in getLocation.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Image URLs paired by index with adapterViews; headImages must hold at least as many entries
     * as adapterViews, since CommodityAdpater reads both at the same position.
     */
    private List<String> headImages = new ArrayList<>();
    private List<View> adapterViews = new ArrayList<>();
    private TextView textView_commodityName;
    /**
     * Intent extra that picks the behavior on location fixes: "detail", "navigation" or "tothere";
     * any other value only records the start point.
     */
    private String type;
    private ViewPager viewPager_commodityPhoto;
    private CirclePageIndicator dot;
    private ListServiceStationData listServiceStationData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_station_content);
        // Order matters: initView finds mapView, which restoreData needs, and initTitleView
        // assigns back before wiring its click.
        initView();
        initTitleView();
        restoreData(savedInstanceState);
    }
    protected void initData() {
        // getSerializableExtra returns null when the extra is absent, and the getAaddress call
        // below would then throw, so callers must always pass listServiceStationData.
        listServiceStationData = (ListServiceStationData) getIntent().getSerializableExtra("listServiceStationData");
        type = getIntent().getStringExtra("type");
        address.setText(listServiceStationData.getAaddress());
        textView_commodityName.setText(listServiceStationData.getAname());
        // getX() is used as latitude and getY() as longitude, the same order addMarkersToMap
        // receives them in.
        mEndPoint = new LatLonPoint(listServiceStationData.getX(), listServiceStationData.getY());
    }
    private void initView() {
        viewPager_commodityPhoto = (ViewPager) findViewById(R.id.vp_content_commodity);
        dot = (CirclePageIndicator) findViewById(R.id.svc_commodity_dot);
        mapView = findViewById(R.id.map);
        layouts_1 = findViewById(R.id.layouts_1);
        layouts_1.setOnClickListener(this);
        ranking_1 = findViewById(R.id.ranking_1);
        ranking_2 = findViewById(R.id.ranking_2);
        layouts_2 = findViewById(R.id.layouts_2);
        layouts_2.setOnClickListener(this);
        phoneIcon = findViewById(R.id.phone_icon);
        phoneIcon.setOnClickListener(this);
        address = findViewById(R.id.address);
        textView_commodityName = (TextView) findViewById(R.id.textView_commodityName);
        gotothere = findViewById(R.id.gotothere);
        gotothere.setOnClickListener(this);
        navigation_message = findViewById(R.id.navigation_message);
        car_message = findViewById(R.id.car_message);
        bus_layout = findViewById(R.id.bus_layout);
        // Runs last because initData writes into address and textView_commodityName, which must
        // already be found.
        initData();
    }
    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView titles = (TextView) findViewById(R.id.title_text);
        String slectaddresss = getResources().getString(R.string.near_by_repair_station);
        titles.setText(slectaddresss);
        LinearLayout rightButton = (LinearLayout) findViewById(R.id.layout_title);
        // INVISIBLE rather than GONE hides the right button while keeping its layout space.
        rightButton.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }
    @Override
    public void onMyLocationChange(Location location) {
        mStartPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // "detail" and "navigation" behave the same: show the go button and mark the station,
        // leaving routing to a tap on gotothere.
        if ("detail".equals(type)) {
            gotothere.setVisibility(View.VISIBLE);
            addMarkersToMap(listServiceStationData.getAname(), listServiceStationData.getX(), listServiceStationData.getY());
        } else if ("navigation".equals(type)) {
            gotothere.setVisibility(View.VISIBLE);
            addMarkersToMap(listServiceStationData.getAname(), listServiceStationData.getX(), listServiceStationData.getY());
        } else if ("tothere".equals(type) && progressDialogUtil == null) {
            // "tothere" starts routing on the first fix only, without a tap. Because
            // progressDialogUtil is then non-null, no later fix or gotothere tap starts another.
            progressDialogUtil = new LoadingDialog(this, "导航中");
            progressDialogUtil.show();
            setfromandtoMarker();
        }
    }

    /**
     * 往地图上添加一个maker
     */
    private void addMarkersToMap(String shopName, double latitude, double longitude) {
        AMap aMap = this.aMap;
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchoring at 0.5, 0.5 centers the marker icon on the station point.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title(shopName);
        markerOptions.draggable(true);
        aMap.addMarker(markerOptions);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_icon) {
            // Stations without a number are caught inside showCallTeleDialog, which shows a notice
            // instead of the call prompt.
            showCallTeleDialog(listServiceStationData.getMobile(), "确定要拨打维修站电话?");

        } else if (id == R.id.gotothere) {
            // The dialog is dismissed after the result but the field is not reset, so later taps
            // start no new search.
            if (progressDialogUtil == null) {
                progressDialogUtil = new LoadingDialog(this, "导航中");
                progressDialogUtil.show();
                setfromandtoMarker();
            }
        } else if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }



    /**
     * 启动路线规划路线
     */
    private void setfromandtoMarker() {
        AMap aMap = this.aMap;
        MarkerOptions markerOptions1 = new MarkerOptions();
        // The start point is taken from the latest location fix; the "tothere" path calls this
        // only after a fix has arrived.
        markerOptions1.position(AMapUtil.convertToLatLng(mStartPoint));
        markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.start));
        aMap.addMarker(markerOptions1);
        AMap aMap1 = this.aMap;
        MarkerOptions markerOptions2 = new MarkerOptions();
        markerOptions2.position(AMapUtil.convertToLatLng(mEndPoint));
        markerOptions2.icon(BitmapDescriptorFactory.fromResource(R.drawable.end));
        aMap1.addMarker(markerOptions2);
        // If RouteSearch cannot be built, the dialog closes and no query is sent, leaving only the
        // start and end markers.
        try {
            mRouteSearch = new RouteSearch(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
                progressDialogUtil.dismiss();
            }
            return;
        }
        // The listener must be set before onBusClick sends the query, because results come back
        // only through it.
        mRouteSearch.setRouteSearchListener(this);
        onBusClick();
    }

    public void onBusClick() {
        // Needs the mRouteSearch created in setfromandtoMarker; this method has no other source
        // for it.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");//第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * 拨打电话
     */
    private void showCallTeleDialog(String shopPhoneNub, String prompt) {
        // A blank number or the placeholder text shows a notice and returns without the call
        // prompt.
        if (CommonUtils2.isBlank(shopPhoneNub) || shopPhoneNub.equalsIgnoreCase("暂无维修站电话")) {
            AnimationDialogFactory.showSimpleSure(ServerStationDetailActivity.this, "抱歉，暂无维修站电话");
            return;
        }
        // animationDialog is assigned before animateShow, so the click callback can dismiss it.
        animationDialog = AnimationDialogFactory.creatSimpleSure(ServerStationDetailActivity.this, prompt, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... objects) {
                animationDialog.dismiss();
                // objects[0] holds the tapped button index; only 1 goes on to the permission
                // request and the call.
                int index = (Integer) objects[0];
                if (index == 1) {
                    PermissionRequester.requestPermission(ServerStationDetailActivity.this, new PermissionCallback() {
                        @Override
                        public void doAllowpermission() {
                            // Reached only after permission is granted, since ACTION_CALL needs
                            // the phone-call permission.
                            callTele(shopPhoneNub);
                        }

                        public void onPermissionDenied() {
                            ToastUtils.showToast(ServerStationDetailActivity.this, "请同意您的拨打电话权限，否则导致相关功能不可用");
                        }

                        // A permanent denial is ignored without any message.
                        public void onPermissionAlwaysDenied() {
                        }
                    });

                }
            }
        });
        animationDialog.animateShow();
    }

    /**
     * 拨打店铺电话
     */
    private void callTele(String shopPhoneNub) {
        // ACTION_CALL places the call directly instead of opening the dialer for confirmation.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + shopPhoneNub));
        startActivity(intent);
    }

    /**
     * 设置我的位置样式并开启定位
     */
    private void getLocation(AMap aMap) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location updates every 10000 ms, so the start point refreshes about every ten seconds.
        myLocationStyle.interval(10000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.myLocationType(1);
        // Enabling my-location makes the map deliver fixes to onMyLocationChange through the
        // listener set in restoreData.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * onBusClick only issues drive queries, so bus results never arrive here.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // Dismissed first so the loading dialog closes whatever the result code.
        if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
            progressDialogUtil.dismiss();
        }
        // clear removes every marker, including the start, end and station markers, before the
        // route overlay is drawn.
        aMap.clear();
        // Other codes give no message: the map stays cleared and navigation_message keeps its
        // previous visibility.
        if (rCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                // Only the first path is drawn, even when several are returned.
                if (driveRouteResult.getPaths().size() > 0) {
                    mDriveRouteResult = driveRouteResult;
                    final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(
                            this, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(),
                            null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    int dis = (int) drivePath.getDistance();
                    // Duration and distance are truncated to int before formatting, and the text
                    // reads as time followed by length in parentheses.
                    String info = AMapUtil.getFriendlyTime((int) drivePath.getDuration()) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                    navigation_message.setVisibility(View.VISIBLE);
                    car_message.setText(info);
                    mDriveRouteResult.getTaxiCost();

                } else {
                    ToastUtils.showToast(ServerStationDetailActivity.this, R.string.no_result);
                }

            } else {
                ToastUtils.showToast(ServerStationDetailActivity.this, R.string.no_result);
            }
        }
    }


    /**
     * No walk query is ever sent, so this stays empty.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * No ride query is ever sent, so this stays empty.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs each activity lifecycle call forwarded, here and in onPause, onResume and
        // onSaveInstanceState.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    protected void restoreData(final Bundle savedInstanceState) {
        // mapView.onCreate must receive the saved state before getMap; the null check sets up
        // location and the listener only once.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            getLocation(aMap);
            aMap.setOnMyLocationChangeListener(this);
        }
    }

    /**
     * 商品图片组件
     */
    class CommodityAdpater extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check keeps get from throwing if adapterViews shrank after the page was
            // created.
            if (position < adapterViews.size()) {
                container.removeView(adapterViews.get(position));
            }
        }

        @Override
        public int getCount() {
            // Page count follows adapterViews alone; headImages is indexed by the same position.
            return adapterViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View v = adapterViews.get(position);
            ImageView smartImageView = (ImageView) v.findViewById(R.id.smart_imageview);
            container.addView(v);
            // A blank URL loads the placeholder scaled to screen width by 300 dp; a failed URL
            // load falls back to the same placeholder.
            if (CommonUtils2.isNotBlank(headImages.get(position))) {
                Picasso.with(ServerStationDetailActivity.this).load(headImages.get(position)).error(R.drawable.cells_shop_order_pic).into(smartImageView);
            } else {
                Picasso.with(ServerStationDetailActivity.this).load(R.drawable.cells_shop_order_pic).resize(ScreenUtils.getScreenWidth(ServerStationDetailActivity.this), ScreenUtil.dpToPx(ServerStationDetailActivity.this, 300)).into(smartImageView);
            }
            // Returns the page view itself, which isViewFromObject then matches by identity.
            return adapterViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
