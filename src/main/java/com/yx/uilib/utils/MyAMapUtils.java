package com.yx.uilib.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;

/**
 * One AMap client per instance. Each instance delivers at most one location and then releases its
 * client.
 */
public class MyAMapUtils implements AMapLocationListener {

    private MyLocationListener myLocationListener;

    public void getLocation(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
        try {
            mLocationClient = new AMapLocationClient(AppUtils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.c(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.M(true);
        mLocationOption.N(true);
        mLocationOption.G(1000);
        mLocationOption.L(true);
        mLocationOption.K(false);
        mLocationOption.F(20000);
        mLocationOption.H(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.f();
        mLocationClient.e();
    }


    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    public interface MyLocationListener {
        void onReceiveLocation(AMapLocation aMapLocation);
    }

    public void onDestroy() {
        try {
            if (null != mLocationClient) {
                // Unregisters this listener before releasing. The client is nulled, so a second
                // call does nothing.
                mLocationClient.g(this);
                mLocationClient.f();
                mLocationClient.b();
            }
            mLocationClient = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        String address = amapLocation.getAddress();
        amapLocation.A();
        LogUtil.error("cdz", "定位：addr=" + address + "...province=" + amapLocation.J() + "....city=" + amapLocation.x() + "...district="
                + amapLocation.C() + "...street=" + amapLocation.M());
        LogUtil.error("cdz", "定位：code=" + amapLocation.u());
        LogUtil.error("cdz", "定位：cityCode=" + amapLocation.y());
        LogUtil.error("cdz", "定位：position=====" + amapLocation.getLongitude() + "," + amapLocation.getLatitude());
        // getLocation sets the listener. Without it the result is only logged.
        if(null!= myLocationListener){
            myLocationListener.onReceiveLocation(amapLocation);
        }
        // Teardown follows the first result, so the client delivers no later fixes.
        onDestroy();
    }
}
