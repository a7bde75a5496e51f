package com.yx.uilib.diagnosis;

/**
 * 通过value的值对应相应的状态
 */

public class SELFDIASTATE {

    //未检测
    public static final int NOTDETECTION = 0x00;
    //检测中
    public static final int DETECTING = 0x01;
    //正常
    public static final int NORMAL = 0x02;
    //故障
    public static final int FAULT = 0x03;
    //未安装
    public static final int NOTINSTALL = 0x04;
}
