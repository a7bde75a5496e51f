/*
 * Contract for a hint view placed beside a Guide's highlighted target: the anchor picks the side,
 * the fit picks alignment along it, and the offsets shift it further in dp. Guide reads these
 * once, when it positions the view.
 */
package com.yx.uilib.functionguideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导层上的说明控件：getView生成视图，getAnchor/getFitPosition决定它相对高亮目标的位置，
 * getXOffset/getYOffset为再偏移的dp数
 */
public interface Component {

    /** 放在目标上方 */
    int ANCHOR_TOP = 1;
    /** 放在目标左侧 */
    int ANCHOR_LEFT = 2;
    /** 放在目标右侧 */
    int ANCHOR_RIGHT = 3;
    /** 放在目标下方 */
    int ANCHOR_BOTTOM = 4;
    /** 覆盖在目标上 */
    int ANCHOR_OVER = 5;

    /** 与目标起始边对齐 */
    int FIT_START = 16;
    /** 与目标居中对齐 */
    int FIT_CENTER = 32;
    /** 与目标结束边对齐 */
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
