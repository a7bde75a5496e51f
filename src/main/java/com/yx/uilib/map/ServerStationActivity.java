/*
 * Shows the user's position on a map and lists nearby service stations fetched from a server, with
 * one marker per station. onCreate binds the views, then restoreData hands the saved state to the
 * MapView, turns on location tracking and registers this activity as the location listener. Each
 * location update calls getData, which sends a request. A successful reply replaces the station
 * list, creates or refreshes the list adapter, and swaps the old markers for new ones. List item
 * actions open a detail screen, start external navigation or offer a phone call. Lifecycle events
 * are passed on to the MapView.
 */
package com.yx.uilib.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.base.AdapterListener;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.permission.PermissionCallback;
import com.soltelor.ljy.frame.permission.request.PermissionRequester;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.soltelor.ljy.frame.util.CommonUtils2;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.soltelor.ljy.frame.view.MyListView;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ListServerStationAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.HttpServiceStationDataRspBean;
import com.yx.uilib.bean.ListServiceStationData;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.PackageManagerUtil;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.widget.AnimationDialogFactory;

import java.util.ArrayList;
import java.util.List;

public class ServerStationActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, View.OnClickListener {

    private MapView mapView;
    private String TAG = "ServerStationActivity";

    private AMap aMap;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private ListServerStationAdapter listServerStationAdapter;
    /**
     * Latest station list from the server. Each successful reply replaces it rather than adding to
     * it, and both the adapter and the marker loop read from it.
     */
    private List<ListServiceStationData> data = new ArrayList<>();
    /**
     * Markers added for the current list, kept so that they can be removed from the map before the
     * next reply's markers are drawn.
     */
    private List<Marker> markers = new ArrayList<>();
    private LinearLayout arrow;
    private ImageView arrowImage;
    private MyListView listMap;
    /**
     * True while the map is shown. onClick reads and flips it to decide whether to hide or show
     * the map.
     */
    private Boolean isArrowUp = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_station);
        // Must run before restoreData, which uses the mapView field that initView assigns.
        initView();
        initTitleView();
        restoreData(savedInstanceState);
    }

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.near_by_repair_station));
        LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.layout_title);
        layoutTitle.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.map);
        arrow = (LinearLayout)findViewById(R.id.map_image_layout);
        arrow.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.map_image);
        listMap = (MyListView) findViewById(R.id.map_list);
    }

    protected void restoreData(Bundle savedInstanceState) {
        // The MapView gets the saved state before getMap is called, so the map control can restore
        // itself first.
        mapView.onCreate(savedInstanceState);
        // The guard keeps the location style and listener from being set up twice on the same
        // instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            getLocation(aMap);
            aMap.setOnMyLocationChangeListener(this);
        }
    }

    /**
     * 设置定位蓝点的样式并开启定位
     */
    private void getLocation(AMap aMap) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // With a 10000 ms interval, a location update arrives about every ten seconds, and each
        // one leads to a new server request through onMyLocationChange.
        myLocationStyle.interval(10000);// 设置连续定位模式下的定位间隔，单位为毫秒。
        myLocationStyle.showMyLocation(true);// 设置是否显示定位小蓝点。

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);//设置定位蓝点精度圆圈的边框颜色的方法。

        myLocationStyle.strokeWidth(5);//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(FILL_COLOR);//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The coordinates go straight into the request, so every location update replaces the
        // station list and markers.
        getData(location.getLatitude(), location.getLongitude());
    }

    private void getData(double latitude, double longitude) {
        // Each call makes its own dialog. It is final so that both callbacks below can dismiss it.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "加载中");
        loadingDialog.show();

        // The coordinates travel in the URL built by HttpUrl.serviceStation, which is why
        // setParams gets null.
        String url = HttpUrl.serviceStation(latitude, longitude);


        JsonRequester.Builder<HttpServiceStationDataRspBean> builder = new JsonRequester.Builder<HttpServiceStationDataRspBean>(
                ServerStationActivity.this, url, HttpServiceStationDataRspBean.class);
        builder.setMethod(1);
        builder.setParams(null);
        JsonRequester<HttpServiceStationDataRspBean> requester = builder.build();

        requester.enqueue(new JsonCallback<HttpServiceStationDataRspBean>() {


            @Override
            public void onResponse(HttpServiceStationDataRspBean response) {

                try {
                    // Dismissing first closes the dialog on every path: the early return for null
                    // data, the error toast and the catch block.
                    loadingDialog.dismiss();
                    // Only the return code "200" counts as success. Any other code shows the
                    // generic service error toast and leaves the old list and markers in place.
                    if ("200".equals(response.getReturnCode())) {
                        // A reply without data keeps the previous list and markers unchanged.
                        if (response.getData() == null) {
                            return;
                        }
                        data = response.getData();
                        // The adapter and its item listener are built only on the first successful
                        // reply. Later replies just hand the new list to the existing adapter.
                        if (null == listServerStationAdapter) {
                            listServerStationAdapter = new ListServerStationAdapter();
                            listServerStationAdapter.setContext(ServerStationActivity.this);
                            listServerStationAdapter.setList(data);
                            listMap.setAdapter(listServerStationAdapter);
                            listServerStationAdapter.setListener(new AdapterListener.ItemListener() {
                                @Override
                                public boolean onAdapterItemListener(Object... objects) {
                                    // objects[0] carries an action code and objects[1] the
                                    // station. Code 1 opens the detail screen with type "tothere".
                                    // Code 2 starts navigation if the given package is installed.
                                    // Code 3 offers a call. Any other code opens the detail screen
                                    // with type "detail".
                                    int action = (int) objects[0];
                                    ListServiceStationData data = (ListServiceStationData) objects[1];
                                    if (1 == action) {
                                        Intent intent = new Intent(ServerStationActivity.this, ServerStationDetailActivity.class);
                                        intent.putExtra("listServiceStationData", data);
                                        intent.putExtra("type", "tothere");
                                        startActivity(intent);
                                    } else if (2 == action) {
                                        if (PackageManagerUtil.isInstallByRead(ServerStationActivity.this, "com.autonavi.minimap")) {
                                            // The station's X and Y values are passed as strings
                                            // built by concatenation.
                                            PackageManagerUtil.goToNaviActivity(ServerStationActivity.this, "新风",null,"" + data.getX(),"" + data.getY(), "1", "2");
                                        } else {
                                            ToastUtils.showToast(ServerStationActivity.this,"请安装高德地图");
                                        }

                                    } else if (3 == action) {
                                        showCallTeleDialog(data.getMobile(),"确定要拨打维修站电话?");
                                    }else {
                                        Intent intent = new Intent(ServerStationActivity.this, ServerStationDetailActivity.class);
                                        intent.putExtra("listServiceStationData", data);
                                        intent.putExtra("type", "detail");
                                        startActivity(intent);
                                    }

                                    // Every branch ends with false.
                                    return false;
                                }
                            });
                        } else {
                            listServerStationAdapter.setList(data);
                        }
                        // The old markers must be removed from the map before the list is cleared.
                        // Clearing the list alone would leave the old markers drawn next to the
                        // new ones.
                        for (Marker marker : markers) {
                            marker.remove();
                        }
                        markers.clear();
                        // Adds one marker per station, in list order. An empty list leaves the map
                        // without station markers.
                        for (int i = 0; i < data.size(); i++) {
                            addMarkersToMap(data.get(i).getAname(), data.get(i).getX(), data.get(i).getY());
                        }
                        // Refreshes the rows after setList has swapped in the new data.
                        listServerStationAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(ServerStationActivity.this, "服务异常");
                    }
                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(ServerStationActivity.this, "服务异常");

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and a toast appears. The previous list and
                // markers stay as they were.
                Log.e(TAG, "onErrorResponse: ",error.getCause());
                loadingDialog.dismiss();
                ToastUtils.showToast(ServerStationActivity.this, "服务异常");
            }
        });
    }

    /**
     * The description becomes the marker title, and the anchor at 0.5, 0.5 centers the icon on the
     * point. Each marker is appended to markers so the next reply can remove it.
     */
    private void addMarkersToMap(String des, double latitude, double longitude) {
        AMap aMap = this.aMap;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title(des);
        markerOptions.draggable(true);
        markers.add(aMap.addMarker(markerOptions));
    }


    /**
     * 将生命周期转发给地图控件
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 将生命周期转发给地图控件
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 保存地图控件的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView writes its state into the same bundle that onCreate later passes to
        // mapView.onCreate through restoreData.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 将生命周期转发给地图控件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void callTele(String mPhoneNumber) {
        // ACTION_CALL places the call directly instead of opening the dialer. This needs the phone
        // call permission, which showCallTeleDialog requests before reaching this method.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNumber));
        startActivity(intent);
    }

    /**
     * Kept in a field so that its own click listener can dismiss it. It is assigned before
     * animateShow, so it is set by the time any click arrives.
     */
    private AnimationDialog animationDialog;
    private void showCallTeleDialog(final String number,String info){
        // A blank number or the placeholder text "暂无维修站电话" shows an apology dialog, and no call
        // dialog is opened.
        if(CommonUtils2.isBlank(number)||number.equalsIgnoreCase("暂无维修站电话")){
            AnimationDialogFactory.showSimpleSure(ServerStationActivity.this, "抱歉，暂无维修站电话");
            return;
        }
        animationDialog =AnimationDialogFactory.creatSimpleSure(ServerStationActivity.this, info, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... objects) {
                animationDialog.dismiss();
                int type = (int) objects[0];
                // Only click type 1 goes on to the permission request and the call. Other types
                // just close the dialog.
                if (type == 1) {

                    PermissionRequester.requestPermission(ServerStationActivity.this, new PermissionCallback() {
                        public void onPermissionDenied() {
                            ToastUtils.showToast(ServerStationActivity.this, "请同意您的拨打电话权限，否则导致相关功能不可用");
                        }

                        public void onPermissionAlwaysDenied() {

                        }

                        @Override
                        public void doAllowpermission() {
                            // The final number captured from showCallTeleDialog is dialed once the
                            // permission is granted.
                            callTele(number);
                        }
                    });
                }
            }
        });
        animationDialog.animateShow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.map_image_layout) {
            // While the map is shown, a click hides it and sets the arrow_up image. Otherwise the
            // click shows the map again with arrow_down. isArrowUp flips each time.
            if (isArrowUp) {
                mapView.setVisibility(View.GONE);
                isArrowUp = false;
                arrowImage.setBackground(getResources().getDrawable(R.drawable.arrow_up));
            } else {
                mapView.setVisibility(View.VISIBLE);
                isArrowUp = true;
                arrowImage.setBackground(getResources().getDrawable(R.drawable.arrow_down));
            }
        } else if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }
}
