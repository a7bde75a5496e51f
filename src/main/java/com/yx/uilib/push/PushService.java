/*
 * Adds nothing to JCommonService; every behavior is inherited unchanged.
 */
package com.yx.uilib.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    
}
