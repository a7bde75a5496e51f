/*
 * Runs a single AMap location request and hands the result to one callback. getLocation stores the
 * callback, then builds, configures and starts a fresh AMapLocationClient. onLocationChanged
 * forwards the fix and then calls onDestroy to release the client, so each instance serves one
 * request.
 */
package com.yx.uilib.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;

public class MyAMapUtils implements AMapLocationListener {

    private MyLocationListener myLocationListener;

    public void getLocation(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
        try {
            // If the client cannot be constructed, the method returns without ever calling the
            // stored listener.
            mLocationClient = new AMapLocationClient(AppUtils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // needAddress makes the fix carry street and province, which updatePositionAmap checks;
        // onceLocation stops the client after one result.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setInterval(1000);
        mLocationOption.setMockEnable(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setKillProcess(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Stopping before starting resets any request already running on this client.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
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
                // The listener is unregistered first so that no late callback reaches this object
                // during teardown. mLocationClient is then nulled, so a repeated call does
                // nothing.
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Assumes a non-null amapLocation, since it is used for logging before anything else.
        String address = amapLocation.getAddress();
        amapLocation.getCountry();
        LogUtil.error("cdz", "定位：addr=" + address + "...province=" + amapLocation.getProvince() + "....city=" + amapLocation.getCity() + "...district="
                + amapLocation.getDistrict() + "...street=" + amapLocation.getStreet());
        LogUtil.error("cdz", "定位：code=" + amapLocation.getAdCode());
        LogUtil.error("cdz", "定位：cityCode=" + amapLocation.getCityCode());
        LogUtil.error("cdz", "定位：position=====" + amapLocation.getLongitude() + "," + amapLocation.getLatitude());
        if(null!= myLocationListener){
            myLocationListener.onReceiveLocation(amapLocation);
        }
        // The client is torn down after the first result whether or not a listener was set.
        onDestroy();
    }
}
