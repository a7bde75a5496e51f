// Stand-in for the Baidu map SDK's cloud search centre interface
// (com.baidu.platform.comjni.map.cloud.ICloudCenter), which no registry serves: the listener, and
// the three requests (search, detail search, reverse geocoding) that return whether they were sent.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {

    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
