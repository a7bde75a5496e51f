package com.yx.uilib.ureapump.callback;

import com.yx.uilib.ureapump.bean.Control;
import com.yx.uilib.ureapump.bean.SelectControl;

import java.util.List;

/**
 * 下拉框选择回调接口
 */
public interface SpinnerSelectCallBack {
    // 更新选择的控件数据
    void updateSelectData(String parentID, List<Control> controlList);

    // 设置控件选中状态
    void  setChecked(String id,boolean checked);

    // 更新选择的控件图片
    void updateSelectImg(SelectControl selectControl);

}
