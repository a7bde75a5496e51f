/*
 * Shows service stations near the device on an AMap map and in a list below it. restoreData
 * enables the location layer and registers the activity as the location listener. Each location
 * fix calls getData, which requests stations around that point and, on a good reply, refills the
 * adapter and replaces every station marker. List items open a detail screen, start external
 * navigation, or offer to dial the station's phone after a permission request. The MapView must
 * receive the activity's lifecycle calls, which the overrides forward, and a header arrow toggles
 * the map's visibility.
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
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.permission.PermissionCallback;
import com.soltelor.ljy.frame.permission.request.PermissionRequester;
import com.soltelor.ljy.frame.util.CommonUtils2;
import com.soltelor.ljy.frame.util.LoadingDialog;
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

public class DistributionStationActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, View.OnClickListener {
    private AMap aMap;
    private MapView mapView;
    private ListServerStationAdapter listServerStationAdapter;
    private LinearLayout arrow;
    private ImageView arrowImage;
    /**
     * True while the map is shown; onClick flips it together with the map's visibility and the
     * arrow drawable.
     */
    private Boolean isArrowUp = true;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    private AnimationDialog animationDialog;

    private String TAG = "DistributionStationActivity";
    /**
     * Latest station list from the server, replaced wholesale on each successful reply and handed
     * to the adapter.
     */
    private List<ListServiceStationData> data = new ArrayList<>();
    /**
     * Markers currently on the map, tracked so the next refresh can remove them before drawing the
     * new set.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    private MyListView listMap;
    /**
     * Alpha 180 of 255 gives a mostly opaque blue outline for the location accuracy circle, while
     * FILL_COLOR uses alpha 10 so the fill is almost transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_station);
        // initView must run before restoreData, which uses mapView. initTitleView wires the
        // inherited back field to onClick.
        initView();
        initTitleView();
        restoreData(savedInstanceState);
    }

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText(getResources().getString(R.string.near_by_station));
        LinearLayout right = (LinearLayout) findViewById(R.id.layout_title);
        // The right-hand title area is hidden but keeps its space, because INVISIBLE is used
        // rather than GONE.
        right.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.map);
        arrow = (LinearLayout) findViewById(R.id.map_image_layout);
        arrow.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.map_image);
        listMap = (MyListView) findViewById(R.id.map_list);
    }

    /**
     * The MapView has to receive onCreate before getMap is used. The null check makes the location
     * setup and listener registration happen once per activity instance.
     */
    private void restoreData(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            getLocation(aMap);
            aMap.setOnMyLocationChangeListener(this);
        }
    }

    /**
     * Each call shows its own loading dialog and sends a new request for the given point. The
     * reply, not the call, updates the list and markers.
     */
    private void getData(final double latitude, final double longitude) {
        final LoadingDialog progressDialogUtil = new LoadingDialog(DistributionStationActivity.this, "加载中");
        progressDialogUtil.show();
        String url = HttpUrl.distributionStation(latitude, longitude);
        JsonRequester.Builder<HttpServiceStationDataRspBean> builder = new JsonRequester.Builder<HttpServiceStationDataRspBean>(DistributionStationActivity.this
                , url, HttpServiceStationDataRspBean.class);
        builder.setMethod(1);
        builder.setParams(null);
        JsonRequester<HttpServiceStationDataRspBean> queuedJsonRequester = builder.build();
        queuedJsonRequester.enqueue(new JsonCallback<HttpServiceStationDataRspBean>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "onErrorResponse: ", volleyError.getCause());
                progressDialogUtil.dismiss();
                ToastUtils.showToast(DistributionStationActivity.this, "服务异常");
            }

            @Override
            public void onResponse(HttpServiceStationDataRspBean httpServiceStationDataRspBean) {
                try {
                    progressDialogUtil.dismiss();
                    // Only the string return code 200 counts as success, and comparing from the
                    // literal also handles a null code. A success with null data returns early and
                    // leaves the old list and markers in place.
                    if ("200".equals(httpServiceStationDataRspBean.getReturnCode())) {
                        if (httpServiceStationDataRspBean.getData() == null) {
                            return;
                        } else {
                            data = httpServiceStationDataRspBean.getData();
                            // The adapter and its item listener are created on the first reply
                            // that carries data; later replies only swap its list.
                            if (listServerStationAdapter == null) {
                                listServerStationAdapter = new ListServerStationAdapter();
                                listServerStationAdapter.setContext(DistributionStationActivity.this);
                                listServerStationAdapter.setList(data);
                                listMap.setAdapter(listServerStationAdapter);
                                listServerStationAdapter.setListener(new BaseListAdapter.AdapterItemListener() {
                                    @Override
                                    public boolean onAdapterItemListener(Object... objects) {
                                        // objects[0] selects the action and objects[1] is the
                                        // row's station. Value 1 opens the detail screen with type
                                        // tothere, and 2 starts navigation in an external app if
                                        // package com.autonavi.minimap is installed. Value 3
                                        // offers to call the station, and any other value opens
                                        // the detail screen with type detail.
                                        int where = (int) objects[0];
                                        ListServiceStationData object = (ListServiceStationData) objects[1];
                                        if (where == 1) {
                                            Intent intent = new Intent(DistributionStationActivity.this, DistributionStationDetailActivity.class);
                                            intent.putExtra("listServiceStationData", object);
                                            intent.putExtra("type", "tothere");
                                            startActivity(intent);
                                        } else if (where == 2) {
                                            if (PackageManagerUtil.isInstallByRead(DistributionStationActivity.this, "com.autonavi.minimap")) {
                                                PackageManagerUtil.goToNaviActivity(DistributionStationActivity.this, "示例应用", null, object.getX() + "", object.getY() + "", "1", "2");
                                            } else {
                                                ToastUtils.showToast(DistributionStationActivity.this, "请安装高德地图");
                                            }
                                        } else if (where == 3) {
                                            String mobiule = object.getMobile();
                                            showCallTeleDialog(mobiule, "确定要拨打配件站电话?");
                                        } else {
                                            Intent intent = new Intent(DistributionStationActivity.this, DistributionStationDetailActivity.class);
                                            intent.putExtra("listServiceStationData", object);
                                            intent.putExtra("type", "detail");
                                            startActivity(intent);
                                        }

                                        return false;
                                    }
                                });
                            } else {
                                listServerStationAdapter.setList(data);
                            }

                        }
                        // All old markers are removed before the new ones are added, so markers
                        // never pile up across refreshes. The adapter is non-null here because
                        // this point is reached only after the data branch above.
                        for (Marker marker : stationMarkers) {
                            marker.remove();
                        }
                        stationMarkers.clear();
                        for (int i = 0; i < data.size(); i++) {
                            addMarkersToMap(data.get(i).getAname(), data.get(i).getX(), data.get(i).getY());// 往地图上添加marker
                        }
                        listServerStationAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(DistributionStationActivity.this, "服务异常");
                    }
                } catch (Exception e) {
                    // Any exception while applying the reply, such as a null response object, ends
                    // in the same service-error toast. The dialog has already been dismissed by
                    // the first statement of the try block.
                    Log.e("login" + " parser data error", e.toString());
                    ToastUtils.showToast(DistributionStationActivity.this, "服务异常");
                }
            }
        });
    }

    /**
     * x is used as the latitude and y as the longitude. The marker is centred on that point
     * (anchor 0.5, 0.5), can be dragged, and is recorded in stationMarkers for later removal.
     */
    private void addMarkersToMap(String aname, double x, double y) {
        AMap aMap1 = aMap;
        MarkerOptions markers = new MarkerOptions();
        markers.anchor(0.5f, 0.5f);
        markers.position(new LatLng(x, y));
        markers.title(aname);
        markers.draggable(true);
        stationMarkers.add(aMap1.addMarker(markers));
    }

    //    设置当前定位的蓝点效果
    private void getLocation(AMap aMap) {
        //定位
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Sets the location refresh interval to 10000 ms, so onMyLocationChange, and with it
        // getData, can fire about every ten seconds.
        myLocationStyle.interval(10000);
        myLocationStyle.showMyLocation(true);
        BitmapDescriptor locationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.gps_point);
        myLocationStyle.myLocationIcon(locationBitmap);// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.myLocationType(1);
        // Enabling the location layer is what starts the fixes that reach onMyLocationChange.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Every location update triggers a fresh station request centred on the new position.
        getData(location.getLatitude(), location.getLongitude());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is told of each lifecycle step so it can create, pause, resume, save and
        // release its own state.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.map_image_layout) {
            // When the map is shown, a click removes it from layout with GONE and shows the up
            // arrow. The next click makes it visible again and shows the down arrow.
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

    /**
     * 弹出拨打配件站电话窗口
     */
    private void showCallTeleDialog(final String number, String content) {
        // A blank number, or the fixed no-phone text compared ignoring case, only shows an apology
        // dialog and never reaches the call prompt.
        if (CommonUtils2.isBlank(number) || number.equalsIgnoreCase("暂无配件站电话")) {
            AnimationDialogFactory.showSimpleSure(DistributionStationActivity.this, "抱歉，暂无配件站电话");
            return;
        }

        animationDialog = AnimationDialogFactory.creatSimpleSure(DistributionStationActivity.this
                , content, "取消", "呼叫", new AnimationDialogFactory.AnimationDialogEventListener() {
                    @Override
                    public void clickAnimationView(View view, Object... motionEvents) {
                        animationDialog.dismiss();
                        // The dialog reports the pressed button in motionEvents[0]. Only event 1
                        // goes on to the phone permission request; any other value just closes the
                        // dialog.
                        int event = (Integer) motionEvents[0];
                        if (event == 1) {
                            PermissionRequester.requestPermission(DistributionStationActivity
                                    .this, new PermissionCallback() {
                                @Override
                                public void doAllowpermission() {
                                    // The call is placed only after the permission callback
                                    // reports it granted. Denial shows a toast, and permanent
                                    // denial does nothing.
                                    callTele(number);
                                }

                                public void onPermissionDenied() {
                                    ToastUtils.showToast(DistributionStationActivity.this, "请同意您的拨打电话权限，否则导致相关功能不可用");
                                }

                                public void onPermissionAlwaysDenied() {

                                }
                            });
                        }
                    }
                });
        animationDialog.animateShow();
    }

    /**
     * 拨打配件站电话
     */
    private void callTele(String number) {
        // ACTION_CALL dials straight away rather than opening the dialer, which is why the
        // permission request comes before it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

}
