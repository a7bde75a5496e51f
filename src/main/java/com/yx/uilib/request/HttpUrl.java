/*
 * Builds the request URLs for the Android service API as plain strings, each by appending an
 * endpoint name and query parameters to the shared base url. Every method is static and keeps no
 * state apart from the public, non-final url field, so reassigning url changes what all later
 * calls return. Only briefservicestation encodes a parameter; every other value is concatenated as
 * given, so callers must pass text that is already URL-safe.
 */
package com.yx.uilib.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUrl {
    /**
     * Ends with a slash so each builder can append the endpoint name directly.
     */
    public static String url = "http://203.0.113.10:7099/XFAndroidAPI/AndroidService0001/";
    public static String url_I = "http://203.0.113.10:7099";//应用服务发布地址，没有后缀部分

    /**
     * 获取附近维修厂
     */
    public static String serviceStation(double x, double y){

        // Doubles become text through string concatenation, so (116.4, 39.9) gives url followed by
        // briefrepairbylocation?x=116.4&y=39.9.
        return url + "briefrepairbylocation?x=" + x + "&y=" + y;
    }
    /**
     * 获取附近维修厂详情
     */
    public static String serviceStationDetail(int id){

        return url + "servicestationbyid?id=" + id;
    }
    /**
     * 获取附近配件城
     */
    public static String distributionStation(double x, double y){

        return url + "briefpartsbylocation?x=" + x + "&y=" + y;
    }
    /**
     * 获取配件城详情
     */
    public static String damageGoodsDetail(int id){

        return url + "damagegoodsbyid?id=" + id;
    }
    /**
     * 共轨管
     */
    public static String briefcommonrail(int page, int pagesize){

        // Page and page size are passed through without range checks, so any bounds are left to
        // the server.
        return url + "briefcommonrail?page="+page+"&pagesize="+pagesize;
    }
    /**
     * 废旧物资
     */
    public static String briefdamagegoods(int page, int pagesize){

        return url + "briefdamagegoods?page="+page+"&pagesize="+pagesize;
    }
    /**
     * 提交文件
     */
    public static String postFile(){

        return url + "postfile";
    }
    /**
     * 提交信息
     */
    public static String submitOrder(){

        return url + "submitorder";
    }
    /**
     *异地维修
     */
    public static String offsiteSentorder(int userid){

        return url + "offsiteorder?userid=" + userid;
    }

    public static String checkorder(int userid){

        return url + "checkorder?userid=" + userid;
    }
    /**
     *发布订单(服务站)
     */
    public static String consentorder(int userid){

        return url + "consentorder?userid=" + userid;
    }
    /**
     * 我的订单
     */
    public static String nonconsentorder(int userid){

        return url + "nonconsentorder?userid=" + userid;
    }

    /**
     * 查看订单详情
     */
    public static String orderdetail(String orderid){

        return url + "orderdetail?id=" + orderid;
    }

    /**
     * 预约维修获取付费
     */
    public static String getHourPrice(){

        return url + "getorderhourprice";
    }

    /**
     * 用户获取限制
     */
    public static String getAppLimit(String userid){

        // The plate parameter is fixed at 1 and only userid varies; userid is inserted without
        // encoding.
        return url + "getapplimit?plate=1&userid=" + userid;
    }
    /**
     * 服务站 简要信息，关键字经过两次URL编码
     */
    public static String briefservicestation(String keyword,int userid,int page,int pagesize){
        // Stays null only if encoding throws, which is not expected because every Java platform
        // must support UTF-8.
        String titleUrl = null;
        try {
            titleUrl = URLEncoder.encode(keyword,"UTF-8");
            // Encoding the already encoded text escapes its percent and plus signs too, e.g. "a b"
            // becomes "a+b" and then "a%2Bb", so two decodes are needed to get the keyword back.
            titleUrl = URLEncoder.encode(titleUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url + "briefservicestation?keyword=" + titleUrl + "&userid="+userid + "&page="+page + "&pagesize="+pagesize;
    }
}
